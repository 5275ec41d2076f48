// Stands in for the backend's API resources: renders stored records in the JSON shapes the app's
// DTOs read (string ids, money as strings, translations as objects), plus request validation.
package com.cytevel.delivery.merchant.standin

import java.math.BigDecimal
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

internal fun OffsetDateTime?.iso(): String? = this?.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
internal fun Names.display(lang: String): String? = this[lang] ?: this["th"] ?: values.firstNotNullOfOrNull { it }
internal fun Names.json() = JsonObject(mapValues { (_, v) -> JsonPrimitive(v) })
internal fun list(items: List<JsonElement>) = JsonArray(items)

internal fun State.userJson(u: User) = buildJsonObject {
    put("id", u.id.toString()); put("name", u.name); put("email", u.email); put("phone", u.phone)
    put("avatar_url", u.avatarUrl); put("locale", u.locale); put("is_active", u.active)
    put("roles", JsonArray(u.roles.map(::JsonPrimitive))); put("permissions", JsonArray(u.permissions.map(::JsonPrimitive)))
}

internal fun State.tokenJson(t: Token) = buildJsonObject {
    put("access_token", t.value); put("token_type", "bearer"); put("expires_in", tokenTtlSeconds)
    put("expires_at", t.expiresAt.iso()); put("user", userJson(users.first { it.id == t.userId }))
}

internal fun State.activeOrderCount(r: Restaurant) = orders.count { it.restaurantId == r.id && !it.isTerminal }

internal fun State.withinHours(r: Restaurant, at: OffsetDateTime = now()): Boolean {
    val day = at.dayOfWeek.value % 7
    val time = at.toLocalTime().toString().take(5)
    if (r.hours.isEmpty()) return time >= "09:00" && time < "21:00"
    return r.hours.any { h ->
        if (h.isClosed || h.opensAt == null || h.closesAt == null) false
        else if (!h.crossesMidnight) h.day == day && time >= h.opensAt && time < h.closesAt
        else (h.day == day && time >= h.opensAt) || (h.day == (day + 6) % 7 && time < h.closesAt)
    }
}

internal fun State.isAccepting(r: Restaurant) = r.status == "active" && r.isOpen && (!r.autoOpen || withinHours(r))

internal fun State.restaurantJson(r: Restaurant, lang: String) = buildJsonObject {
    val area = area(r.serviceAreaId)
    val accepting = isAccepting(r)
    val active = activeOrderCount(r)
    put("id", r.id.toString())
    put("name", r.name.display(lang)); put("name_translations", r.name.json())
    put("description", r.description.display(lang)); put("description_translations", r.description.json())
    put("address", r.address.display(lang)); put("address_translations", r.address.json())
    put("phone", r.phone); put("email", r.email); put("logo_url", r.logoUrl); put("cover_url", r.coverUrl)
    put("status", r.status); put("is_open", r.isOpen); put("is_accepting_orders", accepting)
    put("auto_open_by_schedule", r.autoOpen); put("preparation_time", r.prepTime)
    put("minimum_order", r.minimumOrder.let { m -> if (m.stripTrailingZeros().scale() <= 0) m.toLong() else m.toDouble() }); put("rating", r.rating); put("rating_count", r.ratingCount)
    putJsonObject("commission") { put("type", "percentage"); put("rate", r.commissionRate); put("source", "restaurant") }
    put("latitude", r.lat); put("longitude", r.lng); put("service_area_id", area.id.toString())
    putJsonObject("service_area") { put("id", area.id.toString()); put("code", area.code); put("name", area.name); put("currency_code", area.currency) }
    putJsonArray("business_hours") {
        r.hours.sortedWith(compareBy({ it.day }, { it.opensAt })).forEach { h ->
            add(buildJsonObject {
                put("day_of_week", h.day); put("opens_at", h.opensAt?.plus(":00")); put("closes_at", h.closesAt?.plus(":00"))
                put("is_closed", h.isClosed); put("crosses_midnight", h.crossesMidnight)
            })
        }
    }
    putJsonObject("location_change") {
        val reason = if (accepting) "restaurant_accepting_orders" else if (active > 0) "restaurant_has_active_orders" else null
        put("editable", reason == null); put("locked_reason", reason); put("active_orders", active)
    }
}

internal fun State.categoryJson(c: Category, lang: String, restaurantId: Int) = buildJsonObject {
    put("id", c.id.toString()); put("name", c.name.display(lang)); put("name_translations", c.name.json())
    put("slug", c.slug); put("is_platform_category", c.restaurantId == null); put("sort_order", c.sortOrder)
    put("is_active", c.isActive); put("food_items_count", items.count { it.categoryId == c.id && it.restaurantId == restaurantId })
}

internal fun State.optionJson(o: Option, lang: String) = buildJsonObject {
    put("id", o.id.toString()); put("option_group_id", o.groupId.toString()); put("name", o.name.display(lang)); put("name_translations", o.name.json())
    put("price_adjustment", o.priceAdjustment.money()); put("is_available", o.isAvailable); put("is_default", o.isDefault); put("sort_order", o.sortOrder)
}

/** A group with its own rules, or (with [a]) with the item's attachment rules and the group's own as defaults. */
internal fun State.groupJson(g: OptionGroup, lang: String, a: Attachment? = null) = buildJsonObject {
    put("id", g.id.toString()); put("name", g.name.display(lang)); put("name_translations", g.name.json())
    put("selection_type", g.selectionType)
    put("is_required", a?.isRequired ?: g.isRequired); put("min_select", a?.minSelect ?: g.minSelect)
    put("max_select", if (a?.maxSelect != null) a.maxSelect else g.maxSelect)
    put("sort_order", g.sortOrder); put("is_active", g.isActive)
    val defaults = buildJsonObject { put("is_required", g.isRequired); put("min_select", g.minSelect); put("max_select", g.maxSelect) }
    put("group_defaults", defaults); put("defaults", defaults)
    put("options", list(groupOptions(g.id).map { optionJson(it, lang) }))
}

internal fun State.isOrderable(i: MenuItem) =
    i.status == "published" && i.isAvailable && categories.firstOrNull { it.id == i.categoryId }?.isActive != false

internal fun State.itemJson(i: MenuItem, lang: String) = buildJsonObject {
    val c = categories.firstOrNull { it.id == i.categoryId }
    put("id", i.id.toString()); put("food_category_id", i.categoryId.toString())
    putJsonObject("category") { put("id", i.categoryId.toString()); put("name", c?.name?.display(lang)) }
    put("name", i.name.display(lang)); put("description", i.description.display(lang))
    put("name_translations", i.name.json()); put("description_translations", i.description.json())
    put("image_url", i.imageUrl?.let { origin + it })
    put("price", i.sellingPrice.money()); put("original_price", i.discountPrice?.let { i.price.money() })
    put("cost_price", i.costPrice?.money()); put("has_discount", i.discountPrice != null)
    put("currency", area(restaurant(i.restaurantId).serviceAreaId).currency)
    put("status", i.status); put("is_available", i.isAvailable); put("is_orderable", isOrderable(i))
    put("is_recommended", i.isRecommended); put("preparation_time", i.prepTime); put("sort_order", i.sortOrder)
    put("total_sold", orders.filter { it.status == "delivered" }.sumOf { o -> o.lines.filter { it.foodItemId == i.id }.sumOf { it.quantity } })
    put("option_groups", itemGroupsJson(i, lang))
}

internal fun State.itemGroupsJson(i: MenuItem, lang: String) = list(
    i.attachments.mapNotNull { a -> groups.firstOrNull { it.id == a.groupId }?.let { it to a } }
        .sortedWith(compareBy({ it.first.sortOrder }, { it.first.id })).map { (g, a) -> groupJson(g, lang, a) },
)

internal val STATUS_LABELS = mapOf(
    "pending" to "Pending", "confirmed" to "Confirmed", "preparing" to "Preparing", "ready_for_pickup" to "Ready for pickup",
    "rider_assigned" to "Rider assigned", "picked_up" to "Picked up", "delivering" to "Delivering", "delivered" to "Delivered",
    "cancelled" to "Cancelled",
)
private val PAYMENT_LABELS = mapOf("cash" to "Cash", "promptpay" to "PromptPay", "credit_card" to "Credit card", "bank_transfer" to "Bank transfer")

internal fun State.orderJson(o: Order, viewer: User?) = buildJsonObject {
    val currency = area(restaurant(o.restaurantId).serviceAreaId).currency
    put("id", o.id.toString()); put("order_number", o.number); put("status", o.status); put("status_label", STATUS_LABELS[o.status])
    put("payment_status", o.paymentStatus); put("payment_method", o.paymentMethod); put("payment_method_label", PAYMENT_LABELS[o.paymentMethod])
    putJsonObject("customer") { put("name", o.customerName); put("phone", o.customerPhone) }
    put("delivery_address", o.address)
    putJsonArray("items") {
        o.lines.forEach { l ->
            add(buildJsonObject {
                put("id", l.id.toString()); put("food_item_id", l.foodItemId.toString()); put("name", l.name); put("quantity", l.quantity)
                put("unit_price", l.unitPrice.money()); put("line_total", l.lineTotal.money()); put("note", l.note)
                put("options", list(l.options.map { op -> buildJsonObject { put("group", op.group); put("name", op.name); put("price_adjustment", op.adjustment.money()) } }))
            })
        }
    }
    putJsonObject("pricing") {
        put("currency", currency); put("subtotal", o.subtotal.money()); put("discount_total", o.discount.money())
        put("delivery_fee", o.deliveryFee.money()); put("delivery_fee_discount", "0.00"); put("service_fee", "0.00")
        put("tax_total", "0.00"); put("grand_total", o.grandTotal.money())
    }
    putJsonObject("settlement") {
        put("commission_amount", o.commission.money()); put("commission_rate", o.commissionRate)
        put("commission_type", "percentage"); put("merchant_payout", o.payout.money())
    }
    put("estimated_prep_minutes", o.prepMinutes); put("customer_note", o.customerNote)
    put("cancel_reason", o.cancelReason); put("cancelled_by_role", o.cancelledByRole)
    put("rider", o.rider?.let { r ->
        buildJsonObject {
            put("name", r.name); put("phone", r.phone); put("vehicle_type", r.vehicleType); put("vehicle_plate", r.vehiclePlate)
            put("assignment_status", if (o.status == "delivered") "completed" else "accepted")
        }
    } ?: JsonNull)
    put("status_history", list(o.history.map { h ->
        buildJsonObject { put("from", h.from); put("to", h.to); put("by_role", h.byRole); put("note", h.note); put("at", h.at.iso()) }
    }))
    put("available_actions", JsonArray(availableActions(o, viewer).map(::JsonPrimitive)))
    put("timestamps", JsonObject(o.timestamps.mapValues { JsonPrimitive(it.value.iso()) }))
    put("created_at", o.placedAt.iso())
}

internal fun State.notificationJson(n: Notification) = buildJsonObject {
    val data = buildJsonObject {
        put("event", n.event); put("title", n.title); put("body", n.body)
        put("order_id", n.order?.id?.toString()); put("order_number", n.order?.number)
    }
    put("id", n.id); put("type", n.event); put("event", n.event); put("title", n.title); put("body", n.body)
    put("data", data); put("read_at", n.readAt.iso()); put("created_at", n.createdAt.iso())
}

/** Reads and checks request fields, collecting Laravel-style field errors (`errors: {field: [msg]}`). */
internal class Fields(val body: JsonObject) {
    val errors = linkedMapOf<String, MutableList<String>>()
    fun fail(key: String, msg: String) { errors.getOrPut(key) { mutableListOf() } += msg }
    fun has(key: String) = body.containsKey(key)
    fun isNull(key: String) = body[key] == null || body[key] is JsonNull
    private fun prim(key: String) = body[key] as? JsonPrimitive

    fun string(key: String, required: Boolean = false, max: Int = 255): String? {
        val el = body[key]
        // A value that is not a string fails with the raw key in the message, so "customer_note"
        // stays "customer_note". Laravel's string rule turns underscores into spaces in the
        // attribute name, as the required and length messages below already do.
        if (el != null && el !is JsonNull && (el !is JsonPrimitive || !el.isString)) { fail(key, "The $key field must be a string."); return null }
        val v = prim(key)?.contentOrNull?.trim()?.takeIf { it.isNotEmpty() }
        if (v == null && required) fail(key, "The ${key.replace('_', ' ')} field is required.")
        if (v != null && v.length > max) fail(key, "The ${key.replace('_', ' ')} field must not be greater than $max characters.")
        return v
    }

    fun int(key: String, min: Int, max: Int, required: Boolean = false): Int? {
        if (isNull(key)) { if (required) fail(key, "The ${key.replace('_', ' ')} field is required."); return null }
        val v = prim(key)?.contentOrNull?.toIntOrNull()
        if (v == null) fail(key, "The ${key.replace('_', ' ')} field must be an integer.")
        else if (v < min || v > max) fail(key, "The ${key.replace('_', ' ')} field must be between $min and $max.")
        return v
    }

    fun bool(key: String, required: Boolean = false): Boolean? {
        if (isNull(key)) { if (required) fail(key, "The ${key.replace('_', ' ')} field is required."); return null }
        val p = prim(key)
        // booleanOrNull reads the primitive's content, so the JSON strings "true" and "false" are
        // accepted, along with true, false, 1, 0, "1" and "0". Laravel's boolean rule rejects the
        // strings "true" and "false".
        val v = p?.booleanOrNull ?: when (p?.contentOrNull) { "1" -> true; "0" -> false; else -> null }
        if (v == null) fail(key, "The ${key.replace('_', ' ')} field must be true or false.")
        return v
    }

    fun money(key: String, required: Boolean = false, min: BigDecimal = BigDecimal.ZERO): BigDecimal? {
        if (isNull(key)) { if (required) fail(key, "The ${key.replace('_', ' ')} field is required."); return null }
        val v = prim(key)?.contentOrNull?.trim()?.toBigDecimalOrNull()
        if (v == null) fail(key, "The ${key.replace('_', ' ')} field must be a number.")
        else if (v < min) fail(key, "The ${key.replace('_', ' ')} field must be at least ${min.toPlainString()}.")
        return v
    }

    fun double(key: String, min: Double, max: Double): Double? {
        if (isNull(key)) return null
        val v = prim(key)?.doubleOrNull
        if (v == null || v < min || v > max) fail(key, "The $key field must be between $min and $max.")
        return v
    }

    /** A translation object {th, en, lo}; th is required. A plain string counts as th. */
    fun names(key: String, required: Boolean = true): Names? {
        val el = body[key]
        if (el == null || el is JsonNull) { if (required) fail("$key.th", "The Thai $key is required."); return null }
        val map: Names = when (el) {
            is JsonObject -> el.mapValues { (_, v) -> (v as? JsonPrimitive)?.contentOrNull?.trim()?.takeIf { it.isNotEmpty() } }.toMutableMap()
            is JsonPrimitive -> mutableMapOf("th" to el.contentOrNull?.trim()?.takeIf { it.isNotEmpty() })
            else -> { fail(key, "The $key field must be an object."); return null }
        }
        if (required && map["th"] == null) fail("$key.th", "The Thai $key is required.")
        map.forEach { (k, v) -> if (v != null && v.length > 255) fail("$key.$k", "The $key.$k field must not be greater than 255 characters.") }
        return map
    }

    fun check() {
        // The top-level message is only the first error, even when several fields failed.
        // Laravel's validation exception adds "(and N more errors)" to that message when more than
        // one error was collected.
        if (errors.isNotEmpty()) throw ApiException(422, "validation_failed", errors.values.first().first(), errors)
    }
}

internal val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")
internal val PHONE = Regex("^\\+?[0-9]{8,15}$")
