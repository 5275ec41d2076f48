/*
 * Drives ApiCaller through the app's MerchantApi, Retrofit and the kotlinx Json converter against
 * an in-process HttpServer on a loopback port. Each test fills the answers map, keyed by path
 * under /api/v1/, before calling; the handler then replies with the given status, headers, body
 * and delay. The tests pin how envelope, data and unit unwrap replies, and how error replies and
 * transport failures become typed AppError values.
 */
package com.cytevel.delivery.merchant.core.network

import com.cytevel.delivery.merchant.core.common.AppError
import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.data.remote.api.MerchantApi
import com.cytevel.delivery.merchant.di.NetworkModule
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.UnknownHostException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import okhttp3.Dns
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/** [ApiCaller] over the app's real [MerchantApi], Retrofit and OkHttp against a local HTTP server. */
class ApiCallerTest {
    /**
     * One canned reply: status, raw body, extra headers, and a delay before answering that lets a
     * client read timeout fire.
     */
    private class Answer(val status: Int, val body: String = "", val headers: Map<String, String> = emptyMap(), val delayMs: Long = 0)

    /**
     * Written by the test thread and read by server threads, so each test registers all its
     * entries before its first call.
     */
    private val answers = mutableMapOf<String, Answer>()
    /**
     * Port 0 lets the OS pick a free port, and the cached thread pool lets a delayed reply run
     * without holding up other requests.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        executor = Executors.newCachedThreadPool()
        createContext("/") { exchange ->
            val answer = answers.getValue(exchange.requestURI.path.removePrefix("/api/v1/"))
            Thread.sleep(answer.delayMs)
            answer.headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
            val bytes = answer.body.toByteArray()
            // -1 tells HttpServer that there is no body when the answer is empty; otherwise the
            // exact byte length is sent.
            exchange.sendResponseHeaders(answer.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }
    private val json = NetworkModule.provideJson()
    private val caller = ApiCaller(json)

    /**
     * Builds a fresh MerchantApi on every call so a test can swap the client, port or host; the
     * defaults point at the local server.
     */
    private fun api(client: OkHttpClient = OkHttpClient(), port: Int = server.address.port, host: String = "127.0.0.1"): MerchantApi =
        Retrofit.Builder()
            .baseUrl("http://$host:$port/api/v1/")
            .client(client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(MerchantApi::class.java)

    @After fun stop() = server.stop(0)

    @Test
    fun envelopesGiveTheirDataAndPagingWhileMissingOrUnreadableDataFails() = runBlocking {
        answers["merchant/orders"] = Answer(
            200,
            """{"success":true,"data":[{"id":"501","order_number":"A-000501","status":"pending"}],
               "meta":{"current_page":1,"per_page":20,"total":57,"last_page":3,"has_next_page":true}}""",
        )
        answers["merchant/orders/501"] = Answer(200, """{"success":true,"message":"OK","data":null}""")
        answers["merchant/orders/502"] = Answer(200, """{"success":true,"data":{"id":502,"order_number":"A-000502","status":"pending"}}""")
        answers["merchant/categories/3"] = Answer(200, """{"success":true,"message":"Deleted"}""")

        val page = (caller.envelope { api().orders() } as AppResult.Success).data
        assertEquals("A-000501", page.data!!.single().orderNumber)
        assertEquals(ApiEnvelope.Meta(currentPage = 1, hasNextPage = true, total = 57), page.meta)
        // A command needs no data; an endpoint that must carry data fails without it.
        assertEquals(AppResult.Success(Unit), caller.unit { api().deleteCategory("3") })
        assertUnexpected(caller.data { api().order("501") })
        // A numeric id does not fit the DTO's String id.
        assertUnexpected(caller.data { api().order("502") })
    }

    @Test
    fun errorStatusesKeepTheServersCodeMessageFieldErrorsAndRetryAfter() = runBlocking {
        answers["merchant/orders/1"] = Answer(401, """{"success":false,"message":"Token has expired","error_code":"token_expired"}""")
        answers["merchant/orders/2"] = Answer(
            403,
            """{"success":false,"message":"Account inactive","error_code":"account_inactive","data":{"reason":"suspended"}}""",
        )
        answers["merchant/orders/3"] = Answer(
            422,
            """{"success":false,"message":"The given data was invalid.","errors":{"name.th":["The Thai name is required."],"price":["The price must be at least 0."]}}""",
        )
        // The spaces around 120 check that the header value is trimmed before it is parsed.
        answers["merchant/orders/4"] = Answer(503, headers = mapOf("Retry-After" to " 120 "))
        // A non-JSON error body still keeps the status, with a null code, instead of failing the
        // call.
        answers["merchant/orders/5"] = Answer(500, "<html><body>Server Error</body></html>")

        assertEquals(AppError.Http(401, "token_expired", "Token has expired"), failure(caller.data { api().order("1") }))
        val inactive = failure(caller.data { api().order("2") }) as AppError.Http
        assertEquals(403 to "account_inactive", inactive.status to inactive.code)
        assertEquals(JsonPrimitive("suspended"), inactive.data!!.jsonObject["reason"])
        val invalid = failure(caller.data { api().order("3") }) as AppError.Http
        assertEquals(422, invalid.status)
        // The keys come back in the order the server sent them.
        assertEquals(listOf("name.th", "price"), invalid.errors.keys.toList())
        assertEquals(listOf("The price must be at least 0."), invalid.errors["price"])
        assertEquals(AppError.Http(503, null, retryAfterSeconds = 120), failure(caller.data { api().order("4") }))
        assertEquals(AppError.Http(500, null), failure(caller.data { api().order("5") }))
    }

    @Test
    fun transportFailuresBecomeTypedNetworkErrors() = runBlocking {
        answers["merchant/orders/9"] = Answer(200, """{"data":{"id":"9","order_number":"A-9","status":"pending"}}""", delayMs = 1_000)
        // Binding to port 0 and closing at once yields a port nothing listens on, so the
        // connection is refused, which maps to Unreachable.
        val closedPort = ServerSocket(0).use { it.localPort }
        // A DNS lookup that always fails imitates having no network, which ApiCaller reports as
        // NoConnection rather than Unreachable.
        val offline = OkHttpClient.Builder().dns(object : Dns {
            override fun lookup(hostname: String) = throw UnknownHostException(hostname)
        }).build()
        // A 200 ms read timeout against the answer delayed by 1000 ms makes the read time out.
        val impatient = OkHttpClient.Builder().readTimeout(200, TimeUnit.MILLISECONDS).build()

        assertEquals(AppError.Unreachable, failure(caller.data { api(port = closedPort).order("9") }))
        assertEquals(AppError.NoConnection, failure(caller.data { api(offline, host = "merchant.example").order("9") }))
        assertEquals(AppError.Timeout, failure(caller.data { api(impatient).order("9") }))
    }

    /**
     * Casts, so a Success where a failure was expected fails with a ClassCastException.
     */
    private fun failure(result: AppResult<*>): AppError = (result as AppResult.Failure).error

    /**
     * The result's toString is the assertion message, so a failure shows the actual error.
     */
    private fun assertUnexpected(result: AppResult<*>) = assertTrue(result.toString(), failure(result) is AppError.Unexpected)
}
