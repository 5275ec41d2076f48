// Stands in for the platform's backend server (REST API under /api/v1/ plus the Reverb/Pusher
// websocket): starts both on loopback, routes requests, and offers hooks for tests.
package com.cytevel.delivery.merchant.standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class BackendStandIn private constructor(
    private val http: HttpServer,
    private val executor: ExecutorService,
    private val realtime: Realtime,
    private val state: State,
    private val holds: MutableList<Hold>,
) {
    val httpPort: Int get() = http.address.port
    /** Scheme, host and port, without a trailing slash. */
    val origin: String get() = "http://127.0.0.1:$httpPort"
    /** API base as the app's Retrofit wants it (ends with "/api/v1/"). */
    val baseUrl: String get() = "$origin/api/v1/"
    val wsPort: Int get() = realtime.port
    val appKey: String get() = realtime.appKey
    val appSecret: String get() = realtime.appSecret

    fun stop() {
        http.stop(0)
        executor.shutdownNow()
        runCatching { realtime.stop(500) }
    }

    /** Places a new pending order as a customer would; returns its id. Empty [foodItemIds] = first orderable item. */
    fun placeOrder(restaurantId: String? = null, foodItemIds: List<String> = emptyList(), paymentMethod: String = "cash"): String =
        locked {
            val body = buildJsonObject {
                restaurantId?.let { put("restaurant_id", it) }
                put("payment_method", paymentMethod)
                put("items", JsonArray(foodItemIds.map { id -> buildJsonObject { put("food_item_id", id); put("quantity", 1) } }))
            }
            state.customerPlaceOrder(body).id.toString()
        }

    /** Moves a ready order on as the rider would (rider_assigned, picked_up, delivering, delivered); returns the new status. */
    fun advanceOrder(orderId: String): String = locked { state.simulateAdvance(state.orderById(orderId)).status }
    fun markOrderPaid(orderId: String): Unit = locked { state.simulatePaid(state.orderById(orderId)) }
    fun cancelOrderAsCustomer(orderId: String, reason: String = "Changed my mind"): Unit =
        locked { state.simulateCustomerCancel(state.orderById(orderId), reason) }
    fun orderStatus(orderId: String): String = locked { state.orderById(orderId).status }

    /** Makes [token] (or every token when null) expired, so the next call gets 401 token_expired. */
    fun expireToken(token: String? = null): Unit = locked {
        val past = now().minusSeconds(1)
        state.tokens.values.filter { token == null || it.value == token }.forEach { it.expiresAt = past }
    }
    /** Revokes [token] as the server would after a logout elsewhere: 401 token_revoked. */
    fun revokeToken(token: String): Unit = locked { state.tokens[token]?.deadCode = "token_revoked" }
    fun setAccountActive(login: String, active: Boolean): Unit = locked { state.userByLogin(login)?.active = active }
    fun deviceTokens(): List<DeviceTokenRecord> = locked { state.deviceTokens.toList() }
    fun unreadNotifications(userId: String): Int = locked { state.notifications.count { it.userId.toString() == userId && it.readAt == null } }

    /** The owner's restaurant as the API renders it in English (name, is_open, business_hours, ...). */
    fun restaurant(): JsonObject = locked { state.restaurantJson(state.restaurants.first(), "en") }
    /** Numbers of the orders in [status], oldest first. */
    fun orderNumbers(status: String): List<String> = locked { state.orders.filter { it.status == status }.sortedBy { it.placedAt }.map { it.number } }
    /** Logins of the staff members of the owner's restaurant. */
    fun staffLogins(): List<String?> = locked {
        state.memberships.filter { it.restaurantId == state.restaurants.first().id }.map { m -> state.users.first { it.id == m.userId }.email }
    }

    /** The menu item with [name] in any language as stored (names in English); null when there is none. */
    fun menuItem(name: String): MenuItemRecord? = locked {
        state.items.firstOrNull { name in it.name.values }?.let { i ->
            MenuItemRecord(i.isAvailable, i.price, state.categories.first { it.id == i.categoryId }.name.en(),
                i.attachments.map { a -> state.groups.first { it.id == a.groupId }.name.en() }, i.imageUrl)
        }
    }
    fun categoryNames(): List<String> = locked { state.categories.map { it.name.en() } }
    fun optionNames(group: String): List<String> = locked {
        state.groups.first { group in it.name.values }.let { g -> state.options.filter { it.groupId == g.id }.map { it.name.en() } }
    }

    /**
     * Holds back the replies to the requests whose method is [method] and whose path with query
     * matches [pattern], as a slow network would, until [Hold.release].
     */
    fun hold(method: String, pattern: String): Hold = Hold(method, Regex(pattern)).also { holds += it }

    class Hold internal constructor(private val method: String, private val pattern: Regex) {
        private val released = CountDownLatch(1)
        /** Whether a held request has arrived; whether a held reply has been sent. */
        @Volatile var reached = false
            private set
        @Volatile var sent = false
            private set

        fun release() = released.countDown()

        internal fun takes(method: String, target: String): Boolean =
            released.count > 0L && method == this.method && pattern.containsMatchIn(target)

        internal fun await() {
            reached = true
            released.await(30, TimeUnit.SECONDS)
        }

        internal fun replied() { sent = true }
    }

    private fun <T> locked(block: () -> T): T = synchronized(state) {
        try { block() } catch (e: ApiException) { throw IllegalStateException("${e.code}: ${e.message}") }
    }

    companion object {
        const val SEED_PASSWORD = State.SEED_PASSWORD
        const val OWNER_EMAIL = State.OWNER_EMAIL
        const val STAFF_EMAIL = State.STAFF_EMAIL
        const val CUSTOMER_EMAIL = State.CUSTOMER_EMAIL
        const val NO_STORE_EMAIL = State.NO_STORE_EMAIL
        const val INACTIVE_EMAIL = State.INACTIVE_EMAIL

        fun defaultTokenTtl(): Long = (System.getProperty("standin.tokenTtlSeconds") ?: System.getenv("STANDIN_TOKEN_TTL_SECONDS"))
            ?.toLongOrNull() ?: 3600L

        /** Starts the stand-in on 127.0.0.1; port 0 picks a free port. */
        @JvmStatic
        @JvmOverloads
        fun start(
            httpPort: Int = 0,
            wsPort: Int = 0,
            appKey: String = "standin-app-key",
            appSecret: String = "standin-app-secret",
            tokenTtlSeconds: Long = defaultTokenTtl(),
        ): BackendStandIn {
            val state = State(tokenTtlSeconds)
            state.seed()
            val realtime = Realtime(wsPort, appKey, appSecret)
            state.realtime = realtime
            realtime.startAndWait()
            val router = Router().also { state.registerRoutes(it) }
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0)
            val executor = Executors.newFixedThreadPool(8)
            http.executor = executor
            val holds = CopyOnWriteArrayList<Hold>()
            http.createContext("/") { ex -> serve(ex, router, state, holds) }
            http.start()
            return BackendStandIn(http, executor, realtime, state, holds)
        }

        private fun serve(ex: HttpExchange, router: Router, state: State, holds: List<Hold>) {
            val reply = try {
                val body = ex.requestBody.readBytes()
                val path = ex.requestURI.rawPath
                val query = parseForm(ex.requestURI.rawQuery)
                val (route, params) = router.find(ex.requestMethod, path)
                val req = Req(ex, path, params, query, body)
                synchronized(state) {
                    state.origin = "http://" + (ex.requestHeaders.getFirst("Host") ?: "127.0.0.1")
                    route(req)
                }
            } catch (e: ApiException) {
                Reply(e.status, errorBody(e).toString().toByteArray())
            } catch (e: Exception) {
                Reply(500, errorBody(ApiException(500, "server_error", e.toString())).toString().toByteArray())
            }
            val hold = holds.firstOrNull { it.takes(ex.requestMethod, ex.requestURI.toString()) }
            hold?.await()
            try {
                ex.responseHeaders.set("Content-Type", reply.contentType)
                ex.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
                ex.responseBody.use { it.write(reply.body) }
            } finally {
                hold?.replied()
            }
        }

        private fun errorBody(e: ApiException) = buildJsonObject {
            put("success", false)
            put("message", e.message)
            put("error_code", e.code)
            e.errors?.let { errs -> put("errors", JsonObject(errs.mapValues { (_, v) -> JsonArray(v.map(::JsonPrimitive)) })) }
            e.data?.let { put("data", it) }
        }
    }
}

internal val json = Json { ignoreUnknownKeys = true }

internal class ApiException(
    val status: Int, val code: String, message: String,
    val errors: Map<String, List<String>>? = null, val data: JsonElement? = null,
) : RuntimeException(message)

internal fun notFound(what: String = "Resource") = ApiException(404, "not_found", "$what not found.")

internal class Reply(val status: Int, val body: ByteArray, val contentType: String = "application/json; charset=utf-8")

/** The success envelope every endpoint but the notification list uses. */
internal fun ok(data: JsonElement?, meta: JsonObject? = null, message: String = "OK", status: Int = 200) = Reply(status, buildJsonObject {
    put("success", true)
    put("message", message)
    put("data", data ?: JsonNull)
    meta?.let { put("meta", it) }
}.toString().toByteArray())

internal fun rawJson(body: JsonElement, status: Int = 200) = Reply(status, body.toString().toByteArray())

internal fun parseForm(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
    val (k, v) = (it.split('=', limit = 2) + "").take(2)
    URLDecoder.decode(k, Charsets.UTF_8) to URLDecoder.decode(v, Charsets.UTF_8)
}

internal class Req(val ex: HttpExchange, val path: String, val params: Map<String, String>, val query: Map<String, String>, val body: ByteArray) {
    fun header(name: String): String? = ex.requestHeaders.getFirst(name)
    val bearer: String? get() = header("Authorization")?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")?.trim()
    val json: JsonObject by lazy {
        if (body.isEmpty() || String(body).isBlank()) JsonObject(emptyMap())
        else runCatching { com.cytevel.delivery.merchant.standin.json.parseToJsonElement(String(body, Charsets.UTF_8)) }.getOrNull() as? JsonObject
            ?: throw ApiException(400, "invalid_json", "The request body is not a JSON object.")
    }
    val form: Map<String, String> by lazy { parseForm(String(body, Charsets.UTF_8)) }
    fun param(name: String): String = params.getValue(name)
    /** Preferred language for display names (Accept-Language), Thai by default. */
    val lang: String get() = header("Accept-Language")?.take(2)?.lowercase()?.takeIf { it in setOf("th", "en", "lo") } ?: "th"
}

internal class Router {
    private class Route(val method: String, val regex: Regex, val names: List<String>, val handler: (Req) -> Reply)
    private val routes = mutableListOf<Route>()

    fun add(method: String, pattern: String, handler: (Req) -> Reply) {
        val names = Regex("\\{(\\w+)}").findAll(pattern).map { it.groupValues[1] }.toList()
        val regex = Regex("/" + pattern.trimStart('/').replace(Regex("\\{\\w+}"), "([^/]+)") + "/?")
        routes += Route(method, regex, names, handler)
    }

    fun find(method: String, path: String): Pair<(Req) -> Reply, Map<String, String>> {
        val matching = routes.mapNotNull { r -> r.regex.matchEntire(path)?.let { r to it } }
        if (matching.isEmpty()) throw ApiException(404, "not_found", "Route not found: $path")
        val (route, match) = matching.firstOrNull { it.first.method == method }
            ?: throw ApiException(405, "method_not_allowed", "The $method method is not supported for this route.")
        return route.handler to route.names.zip(match.groupValues.drop(1).map { URLDecoder.decode(it, Charsets.UTF_8) }).toMap()
    }
}

/**
 * Command line: `--port N` (HTTP, default 8085), `--ws-port N` (websocket, default HTTP port + 1),
 * `--app-key K`, `--app-secret S`, `--token-ttl SECONDS`.
 */
fun main(args: Array<String>) {
    fun arg(name: String) = args.indexOf(name).takeIf { it >= 0 && it + 1 < args.size }?.let { args[it + 1] }
    val port = arg("--port")?.toInt() ?: 8085
    val server = BackendStandIn.start(
        httpPort = port,
        wsPort = arg("--ws-port")?.toInt() ?: (port + 1),
        appKey = arg("--app-key") ?: "standin-app-key",
        appSecret = arg("--app-secret") ?: "standin-app-secret",
        tokenTtlSeconds = arg("--token-ttl")?.toLong() ?: BackendStandIn.defaultTokenTtl(),
    )
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    println("Backend stand-in: ${server.baseUrl}  websocket: ws://127.0.0.1:${server.wsPort}/app/${server.appKey}")
    Thread.currentThread().join()
}

data class MenuItemRecord(val isAvailable: Boolean, val price: java.math.BigDecimal, val category: String, val optionGroups: List<String>, val imageUrl: String?)

private fun Names.en(): String = this["en"] ?: this["th"].orEmpty()
