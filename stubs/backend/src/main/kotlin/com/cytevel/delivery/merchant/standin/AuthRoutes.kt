// Stands in for the backend's auth, profile, device-token, notification-inbox, health,
// broadcasting-auth and file-storage endpoints, and its bearer-token guard.
package com.cytevel.delivery.merchant.standin

import java.util.UUID
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

/** An expired token can still be refreshed for this long. */
private const val REFRESH_WINDOW_DAYS = 14L
/**
 * Serves the auth, profile, device-token, notification, broadcasting-auth and file routes from the
 * in-memory State, with no database or mail behind them. Each guarded route first calls authUser,
 * which turns the bearer token into a user or throws an ApiException with a 401 or 403 code;
 * merchant then adds the user's restaurant membership and the request's language. Refresh and
 * password change retire the old token by setting its deadCode and issue a new one. notifyMembers
 * stores a notification for each active member and broadcasts it with that member's unread count.
 * Forgot-password sends nothing and only checks the address format.
 */
internal const val API = "api/v1/"

internal class Ctx(val user: User, val r: Restaurant, val m: Membership, val lang: String) {
    fun need(permission: String) {
        if (permission !in user.permissions) throw ApiException(403, "forbidden", "This action is unauthorized.")
    }
    val role: String get() = if (m.role == "owner") ROLE_OWNER else ROLE_STAFF
}

internal fun State.authUser(req: Req): Pair<User, Token> {
    val t = req.bearer?.let { tokens[it] } ?: throw ApiException(401, "unauthenticated", "Unauthenticated.")
    t.deadCode?.let { throw ApiException(401, it, if (it == "token_revoked") "The token has been revoked." else "The token is no longer valid.") }
    if (!t.expiresAt.isAfter(now())) throw ApiException(401, "token_expired", "The token has expired.")
    val u = users.firstOrNull { it.id == t.userId } ?: throw ApiException(401, "user_not_found", "User not found.")
    if (!u.active) throw ApiException(403, "account_inactive", "This account is inactive.")
    return u to t
}

internal fun State.merchant(req: Req): Ctx {
    val (u, _) = authUser(req)
    val m = membershipOf(u.id) ?: throw ApiException(403, "no_restaurant_context", "No restaurant is linked to this account.")
    return Ctx(u, restaurant(m.restaurantId), m, req.lang)
}

private fun State.checkContact(f: Fields, email: String?, phone: String?, self: User?, emailKey: String = "email", phoneKey: String = "phone") {
    if (email != null && !EMAIL.matches(email)) f.fail(emailKey, "The email field must be a valid email address.")
    else if (email != null && users.any { it !== self && it.email.equals(email, ignoreCase = true) }) f.fail(emailKey, "The email has already been taken.")
    if (phone != null && !PHONE.matches(phone)) f.fail(phoneKey, "The phone field format is invalid.")
    else if (phone != null && users.any { it !== self && it.phone == phone }) f.fail(phoneKey, "The phone has already been taken.")
}

private fun Fields.password(key: String, required: Boolean = true): String? {
    val v = (body[key] as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotEmpty() }
    if (v == null && required) fail(key, "The ${key.replace('_', ' ')} field is required.")
    return v
}

private fun Fields.newPassword() = password("password")?.also { p ->
    if (p.length < 8) fail("password", "The password field must be at least 8 characters.")
    if (p != password("password_confirmation", required = false)) fail("password", "The password field confirmation does not match.")
}

internal fun State.registerRoutes(r: Router) {
    registerAuthRoutes(r)
    registerStoreRoutes(r)
    registerMenuRoutes(r)
    registerOrderRoutes(r)
}

private fun State.registerAuthRoutes(r: Router) {
    r.add("GET", API + "health") {
        ok(buildJsonObject {
            put("status", "ok"); put("app", "backend-standin"); put("env", "standin"); put("version", "1.0")
            put("locale", "th"); put("supported_locales", JsonArray(listOf("th", "en", "lo").map(::JsonPrimitive))); put("time", now().iso())
        })
    }

    r.add("GET", API + "auth/register/options") {
        ok(buildJsonObject {
            put("service_areas", list(areas.map { a ->
                buildJsonObject {
                    put("id", a.id.toString()); put("code", a.code); put("name", a.name); put("latitude", a.lat)
                    put("longitude", a.lng); put("radius_km", a.radiusKm); put("currency_code", a.currency)
                }
            }))
            putJsonObject("password_rules") { put("min_length", 8) }
        })
    }

    r.add("POST", API + "auth/register/merchant") { req ->
        val f = Fields(req.json)
        val name = f.string("name", required = true)
        val email = f.string("email")?.lowercase()
        val phone = f.string("phone")
        if (email == null && phone == null) f.fail("email", "An email or a phone number is required.")
        checkContact(f, email, phone, null)
        val password = f.newPassword()
        val locale = f.string("locale")?.takeIf { it in setOf("th", "en", "lo") } ?: "th"
        val shopName = f.string("shop_name", required = true)
        val shopPhone = f.string("shop_phone", required = true)
        if (shopPhone != null && !PHONE.matches(shopPhone)) f.fail("shop_phone", "The shop phone field format is invalid.")
        val shopAddress = f.string("shop_address", required = true, max = 500)
        val areaId = f.string("service_area_id", required = true)
        val lat = f.double("latitude", -90.0, 90.0)
        val lng = f.double("longitude", -180.0, 180.0)
        if (lat == null || lng == null) f.fail("latitude", "The shop location is required.")
        val area = areaId?.let { id -> areas.firstOrNull { it.id.toString() == id } }
        if (areaId != null && area == null) f.fail("service_area_id", "The selected service area is invalid.")
        if (area != null && lat != null && lng != null && distanceKm(area.lat, area.lng, lat, lng) > area.radiusKm) {
            f.fail("service_area_id", "The shop location is outside the selected service area.")
        }
        f.check()
        val user = User(id(), name!!, email, phone, password!!, listOf(ROLE_OWNER), OWNER_PERMISSIONS, locale = locale)
        users += user
        val shop = Restaurant(id(), mutableMapOf("th" to shopName), mutableMapOf(), mutableMapOf("th" to shopAddress), shopPhone, null,
            "pending", false, lat!!, lng!!, area!!.id)
        restaurants += shop
        memberships += Membership(shop.id, user.id, "owner")
        ok(tokenJson(issueToken(user)), message = "Registered", status = 201)
    }

    r.add("POST", API + "auth/login") { req ->
        val f = Fields(req.json)
        val login = f.string("login", required = true)
        val password = f.password("password")
        f.string("device_name")
        f.check()
        val user = userByLogin(login!!)
        if (user == null || user.password != password) {
            throw ApiException(422, "invalid_credentials", "These credentials do not match our records.",
                mapOf("login" to listOf("These credentials do not match our records.")))
        }
        if (!user.active) throw ApiException(403, "account_inactive", "This account is inactive.")
        ok(tokenJson(issueToken(user)), message = "Logged in")
    }

    r.add("POST", API + "auth/forgot-password") { req ->
        val f = Fields(req.json)
        val email = f.string("email", required = true)
        if (email != null && !EMAIL.matches(email)) f.fail("email", "The email field must be a valid email address.")
        f.check()
        ok(null, message = "If the address is registered, a reset link has been sent.")
    }

    r.add("POST", API + "auth/refresh") { req ->
        val t = req.bearer?.let { tokens[it] } ?: throw ApiException(401, "token_invalid", "The token is invalid.")
        t.deadCode?.let { throw ApiException(401, it, "The token can no longer be refreshed.") }
        if (t.expiresAt.plusDays(REFRESH_WINDOW_DAYS).isBefore(now())) throw ApiException(401, "token_refresh_failed", "The refresh window has passed.")
        val user = users.firstOrNull { it.id == t.userId } ?: throw ApiException(401, "user_not_found", "User not found.")
        if (!user.active) throw ApiException(403, "account_inactive", "This account is inactive.")
        t.deadCode = "token_blacklisted"
        ok(tokenJson(issueToken(user)), message = "Token refreshed")
    }

    r.add("POST", API + "auth/logout") { req ->
        val t = req.bearer?.let { tokens[it] } ?: throw ApiException(401, "unauthenticated", "Unauthenticated.")
        if (t.deadCode == null) t.deadCode = "token_revoked"
        ok(null, message = "Logged out")
    }

    r.add("GET", API + "auth/me") { req -> ok(userJson(authUser(req).first)) }

    r.add("PUT", API + "auth/profile") { req ->
        val user = authUser(req).first
        val f = Fields(req.json)
        val name = f.string("name", required = true)
        val email = f.string("email")?.lowercase()
        val phone = f.string("phone")
        checkContact(f, email, phone, user)
        f.check()
        user.name = name!!
        if (f.has("email")) user.email = email
        if (f.has("phone")) user.phone = phone
        ok(userJson(user), message = "Profile updated")
    }

    r.add("PUT", API + "auth/password") { req ->
        val (user, token) = authUser(req)
        val f = Fields(req.json)
        val current = f.password("current_password")
        if (current != null && current != user.password) f.fail("current_password", "The current password is incorrect.")
        val password = f.newPassword()
        f.check()
        user.password = password!!
        tokens.values.filter { it.userId == user.id && it.deadCode == null }.forEach { it.deadCode = "token_revoked" }
        token.deadCode = "token_blacklisted"
        ok(tokenJson(issueToken(user)), message = "Password changed")
    }

    r.add("POST", API + "auth/device-tokens") { req ->
        val user = authUser(req).first
        val f = Fields(req.json)
        val token = f.string("token", required = true, max = 4096)
        val platform = f.string("platform") ?: "android"
        if (platform !in setOf("android", "ios", "web")) f.fail("platform", "The selected platform is invalid.")
        val deviceName = f.string("device_name")
        f.check()
        deviceTokens.removeAll { it.token == token }
        deviceTokens += DeviceTokenRecord(user.id.toString(), token!!, platform, deviceName)
        ok(buildJsonObject { put("token", token); put("platform", platform) }, message = "Device registered")
    }

    r.add("DELETE", API + "auth/device-tokens") { req ->
        val user = authUser(req).first
        val f = Fields(req.json)
        val token = f.string("token", required = true, max = 4096)
        f.check()
        deviceTokens.removeAll { it.token == token && it.userId == user.id.toString() }
        ok(null, message = "Device unregistered")
    }

    r.add("POST", API + "broadcasting/auth") { req ->
        val user = authUser(req).first
        val form = req.form
        val socketId = form["socket_id"].orEmpty()
        val channel = form["channel_name"].orEmpty()
        if (!Regex("^\\d+\\.\\d+$").matches(socketId) || channel.isEmpty()) {
            throw ApiException(422, "validation_failed", "socket_id and channel_name are required.")
        }
        val allowed = Regex("^private-restaurant\\.(\\d+)$").matchEntire(channel)?.let { m ->
            membershipOf(user.id)?.restaurantId?.toString() == m.groupValues[1]
        } ?: Regex("^private-App\\.Models\\.User\\.(\\d+)$").matchEntire(channel)?.let { m -> m.groupValues[1] == user.id.toString() }
        if (allowed != true) throw ApiException(403, "forbidden", "You may not listen on $channel.")
        rawJson(buildJsonObject { put("auth", realtime!!.sign(socketId, channel)) })
    }

    r.add("GET", API + "notifications") { req ->
        val user = authUser(req).first
        val page = req.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val perPage = req.query["per_page"]?.toIntOrNull()?.coerceIn(1, 100) ?: 20
        val mine = notifications.filter { it.userId == user.id }.asReversed()
        val lastPage = maxOf(1, (mine.size + perPage - 1) / perPage)
        val unread = mine.count { it.readAt == null }
        val meta = pageMeta(page, perPage, mine.size, req).let { m -> buildJsonObject { m.forEach { (k, v) -> put(k, v) }; put("unread_count", unread) } }
        rawJson(buildJsonObject {
            put("success", true)
            put("data", list(mine.drop((page - 1) * perPage).take(perPage).map { notificationJson(it) }))
            meta.forEach { (k, v) -> put(k, v) }
            put("next_page_url", if (page < lastPage) "${origin}/api/v1/notifications?page=${page + 1}&per_page=$perPage" else null)
            put("meta", meta)
        })
    }

    r.add("POST", API + "notifications/{id}/read") { req ->
        val user = authUser(req).first
        val n = notifications.firstOrNull { it.id == req.param("id") && it.userId == user.id } ?: throw notFound("Notification")
        if (n.readAt == null) n.readAt = now()
        ok(notificationJson(n), message = "Marked as read")
    }

    r.add("POST", API + "notifications/read-all") { req ->
        val user = authUser(req).first
        val unread = notifications.filter { it.userId == user.id && it.readAt == null }
        val at = now()
        unread.forEach { it.readAt = at }
        ok(buildJsonObject { put("updated", unread.size); put("unread_count", 0) }, message = "All marked as read")
    }

    r.add("GET", "storage/{name}") { req ->
        val image = images[req.param("name")] ?: throw notFound("File")
        Reply(200, image.bytes, image.contentType)
    }
}

internal fun pageMeta(page: Int, perPage: Int, total: Int, req: Req) = buildJsonObject {
    val lastPage = maxOf(1, (total + perPage - 1) / perPage)
    put("current_page", page); put("per_page", perPage); put("total", total); put("last_page", lastPage)
    put("has_next_page", page < lastPage); put("has_more", page < lastPage); put("next_page", if (page < lastPage) page + 1 else null)
}

internal fun distanceKm(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLng = Math.toRadians(lng2 - lng1)
    val a = Math.sin(dLat / 2).let { it * it } +
        Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2).let { it * it }
    return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
}

/** Creates a notification for every active member of the order's restaurant and pushes it on their user channel. */
internal fun State.notifyMembers(o: Order, event: String, title: String, body: String) {
    for (m in memberships.filter { it.restaurantId == o.restaurantId && it.active }) {
        val n = Notification(UUID.randomUUID().toString(), m.userId, event, title, body, o, now())
        notifications += n
        val unread = notifications.count { it.userId == m.userId && it.readAt == null }
        realtime?.broadcast("private-App.Models.User.${m.userId}", "notification.created", buildJsonObject {
            put("id", n.id); put("event", event); put("title", title); put("body", body)
            put("order_id", o.id.toString()); put("order_number", o.number); put("unread_count", unread)
        })
    }
}
