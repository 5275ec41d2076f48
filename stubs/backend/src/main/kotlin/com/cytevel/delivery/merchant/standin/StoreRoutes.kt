// Stands in for the backend's merchant store endpoints: restaurant profile, open switch, logo and
// cover uploads, business hours and staff; plus multipart image upload handling.
package com.cytevel.delivery.merchant.standin

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

private const val MAX_IMAGE_BYTES = 5 * 1024 * 1024

/** Reads the multipart part named `image`, checks it, stores it and returns its path under /storage/. */
internal fun State.storeUpload(req: Req, prefix: String): String {
    val boundary = req.header("Content-Type")?.let { Regex("boundary=\"?([^\";]+)\"?").find(it)?.groupValues?.get(1) }
        ?: throw ApiException(422, "validation_failed", "The image field is required.", mapOf("image" to listOf("The image field is required.")))
    val part = multipartParts(req.body, boundary).firstOrNull { (headers, _) -> Regex("name=\"image\"").containsMatchIn(headers) }
    fun bad(msg: String): Nothing = throw ApiException(422, "validation_failed", msg, mapOf("image" to listOf(msg)))
    if (part == null || part.second.isEmpty()) bad("The image field is required.")
    val type = Regex("(?i)content-type:\\s*([^\\r\\n;]+)").find(part.first)?.groupValues?.get(1)?.trim()?.lowercase() ?: "application/octet-stream"
    if (type !in setOf("image/jpeg", "image/png", "image/webp")) bad("The image field must be a file of type: jpeg, png, webp.")
    if (part.second.size > MAX_IMAGE_BYTES) bad("The image field must not be greater than 5120 kilobytes.")
    val name = "$prefix-${randomHex(6)}." + type.substringAfter('/').replace("jpeg", "jpg")
    images[name] = Image(part.second, type)
    return "/storage/$name"
}

/** Splits a multipart body into (header text, content bytes) pairs. */
private fun multipartParts(body: ByteArray, boundary: String): List<Pair<String, ByteArray>> {
    val delimiter = "--$boundary".toByteArray()
    val parts = mutableListOf<Pair<String, ByteArray>>()
    fun indexOf(needle: ByteArray, from: Int): Int {
        outer@ for (i in from..body.size - needle.size) {
            for (j in needle.indices) if (body[i + j] != needle[j]) continue@outer
            return i
        }
        return -1
    }
    var start = indexOf(delimiter, 0)
    while (start >= 0) {
        val contentStart = start + delimiter.size + 2
        val next = indexOf(delimiter, contentStart)
        if (next < 0) break
        val headerEnd = indexOf("\r\n\r\n".toByteArray(), contentStart).takeIf { it in 0 until next } ?: break
        parts += String(body, contentStart, headerEnd - contentStart) to body.copyOfRange(headerEnd + 4, maxOf(headerEnd + 4, next - 2))
        start = next
    }
    return parts
}

private fun imagesJson(s: State, r: Restaurant) = buildJsonObject {
    put("logo_url", r.logoUrl?.let { s.origin + it }); put("cover_url", r.coverUrl?.let { s.origin + it })
}

private val TIME = Regex("^([01][0-9]|2[0-3]):[0-5][0-9](:[0-5][0-9])?$")

internal fun State.registerStoreRoutes(r: Router) {
    r.add("GET", API + "merchant/restaurant") { req -> merchant(req).let { c -> ok(restaurantJson(c.r, c.lang)) } }

    r.add("PUT", API + "merchant/restaurant") { req ->
        val c = merchant(req).also { it.need("restaurant.update") }
        val f = Fields(req.json)
        val name = if (f.has("name")) f.names("name") else null
        val description = if (f.has("description")) f.names("description", required = false) else null
        val address = if (f.has("address")) f.names("address", required = false) else null
        val phone = f.string("phone")
        if (f.has("phone") && phone == null) f.fail("phone", "The phone field is required.")
        if (phone != null && !PHONE.matches(phone)) f.fail("phone", "The phone field format is invalid.")
        val email = f.string("email")?.lowercase()
        if (email != null && !EMAIL.matches(email)) f.fail("email", "The email field must be a valid email address.")
        val prep = f.int("preparation_time", 0, 480)
        val minimum = f.money("minimum_order")
        val auto = f.bool("auto_open_by_schedule")
        val lat = f.double("latitude", -90.0, 90.0)
        val lng = f.double("longitude", -180.0, 180.0)
        if ((lat == null) != (lng == null)) f.fail("latitude", "Latitude and longitude must be sent together.")
        f.check()
        if (lat != null && lng != null && (lat != c.r.lat || lng != c.r.lng)) {
            val accepting = isAccepting(c.r)
            if (accepting || activeOrderCount(c.r) > 0) {
                val reason = if (accepting) "restaurant_accepting_orders" else "restaurant_has_active_orders"
                throw ApiException(422, "restaurant_location_locked", "The location cannot change now.", data = buildJsonObject { put("reason", reason) })
            }
            val area = area(c.r.serviceAreaId)
            if (distanceKm(area.lat, area.lng, lat, lng) > area.radiusKm) {
                throw ApiException(422, "restaurant_location_outside_area", "The location is outside the ${area.name} service area.",
                    mapOf("latitude" to listOf("The location is outside the service area.")))
            }
            c.r.lat = lat; c.r.lng = lng
        }
        name?.let { c.r.name = it }
        description?.let { c.r.description = it }
        address?.let { c.r.address = it }
        phone?.let { c.r.phone = it }
        if (f.has("email")) c.r.email = email
        if (f.has("preparation_time")) c.r.prepTime = prep
        minimum?.let { c.r.minimumOrder = it }
        auto?.let { c.r.autoOpen = it }
        ok(restaurantJson(c.r, c.lang), message = "Restaurant updated")
    }

    r.add("POST", API + "merchant/restaurant/toggle-open") { req ->
        val c = merchant(req).also { it.need("restaurant.toggle_open") }
        val f = Fields(req.json)
        val open = f.bool("is_open", required = true)
        f.check()
        if (open == true && c.r.status != "active") throw ApiException(422, "restaurant_not_approved", "The restaurant is not approved yet.")
        c.r.isOpen = open!!
        ok(buildJsonObject { put("is_open", c.r.isOpen); put("is_accepting_orders", isAccepting(c.r)) })
    }

    for (kind in listOf("logo", "cover")) {
        r.add("POST", API + "merchant/restaurant/$kind") { req ->
            val c = merchant(req).also { it.need("restaurant.update") }
            val path = storeUpload(req, "restaurant-${c.r.id}-$kind")
            if (kind == "logo") c.r.logoUrl = path else c.r.coverUrl = path
            ok(imagesJson(this, c.r), message = "Image uploaded")
        }
    }

    r.add("PUT", API + "merchant/restaurant/business-hours") { req ->
        val c = merchant(req).also { it.need("restaurant.update") }
        val key = if (req.json.containsKey("business_hours")) "business_hours" else "hours"
        val rows = req.json[key] as? JsonArray
            ?: throw ApiException(422, "validation_failed", "The hours field is required.", mapOf("hours" to listOf("The hours field is required.")))
        val f = Fields(JsonObject(emptyMap()))
        val hours = rows.mapIndexedNotNull { i, el ->
            val row = Fields(el as? JsonObject ?: JsonObject(emptyMap()))
            val day = row.int("day_of_week", 0, 6, required = true)
            val closed = row.bool("is_closed") ?: false
            val opens = row.string("opens_at")
            val closes = row.string("closes_at")
            if (!closed) {
                if (opens == null || !TIME.matches(opens)) row.fail("opens_at", "The opens at field must match the format H:i.")
                if (closes == null || !TIME.matches(closes)) row.fail("closes_at", "The closes at field must match the format H:i.")
                else if (opens != null && opens.take(5) == closes.take(5)) row.fail("closes_at", "The closes at field must differ from opens at.")
            }
            row.errors.forEach { (k, v) -> v.forEach { f.fail("$key.$i.$k", it) } }
            if (row.errors.isEmpty()) Hour(day!!, opens?.take(5)?.takeUnless { closed }, closes?.take(5)?.takeUnless { closed }, closed) else null
        }
        hours.groupBy { it.day }.forEach { (day, list) ->
            if (list.count { !it.isClosed } > 3) f.fail(key, "At most 3 opening ranges are allowed per day ($day).")
        }
        f.check()
        c.r.hours = hours.toMutableList()
        ok(restaurantJson(c.r, c.lang), message = "Business hours updated")
    }

    r.add("GET", API + "merchant/staff") { req ->
        val c = merchant(req).also { it.need("restaurant.manage_staff") }
        ok(list(memberships.filter { it.restaurantId == c.r.id }.sortedBy { if (it.role == "owner") 0 else 1 }.map { m ->
            val u = users.first { it.id == m.userId }
            buildJsonObject {
                put("id", u.id.toString()); put("name", u.name); put("email", u.email); put("phone", u.phone)
                put("role", m.role); put("is_active", m.active && u.active)
            }
        }))
    }

    r.add("DELETE", API + "merchant/staff/{userId}") { req ->
        val c = merchant(req).also { it.need("restaurant.manage_staff") }
        val m = memberships.firstOrNull { it.restaurantId == c.r.id && it.userId.toString() == req.param("userId") } ?: throw notFound("Staff member")
        if (m.role == "owner") throw ApiException(422, "cannot_remove_owner", "The restaurant owner cannot be removed.")
        if (m.userId == c.user.id) throw ApiException(422, "cannot_remove_self", "You cannot remove yourself.")
        memberships.remove(m)
        ok(null, message = "Staff member removed")
    }
}
