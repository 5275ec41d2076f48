// Stands in for the backend's order, dashboard and report endpoints, and for the customer and
// rider side (placing, paying, cancelling and delivering orders) through /_standin/ hooks.
package com.cytevel.delivery.merchant.standin

import java.math.BigDecimal
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.format.DateTimeParseException
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put

private val MERCHANT_MOVES = mapOf(
    "pending" to listOf("confirmed", "cancelled"),
    "confirmed" to listOf("preparing", "cancelled"),
    "preparing" to listOf("ready_for_pickup", "cancelled"),
)
private val MOVE_PERMISSION = mapOf(
    "confirmed" to "order.confirm", "preparing" to "order.update_status", "ready_for_pickup" to "order.update_status", "cancelled" to "order.cancel",
)
private val RIDER_MOVES = mapOf("ready_for_pickup" to "rider_assigned", "rider_assigned" to "picked_up", "picked_up" to "delivering", "delivering" to "delivered")

/**
 * Target statuses the viewer may move the order to (all merchant moves when [viewer] is null).
 * Moves that are only blocked for now (closed store, awaiting payment) stay listed: the app shows them as blocked.
 */
internal fun State.availableActions(o: Order, viewer: User?): List<String> =
    MERCHANT_MOVES[o.status].orEmpty().filter { to -> viewer == null || MOVE_PERMISSION.getValue(to) in viewer.permissions }

private fun State.forbiddenReason(o: Order, to: String): String? = when {
    to == "confirmed" && !isAccepting(restaurant(o.restaurantId)) -> "The restaurant is closed; it cannot confirm orders."
    to == "preparing" && o.paymentMethod != "cash" && o.paymentStatus != "paid" -> "The order is awaiting payment."
    else -> null
}

internal fun State.orderById(id: String) = orders.firstOrNull { it.id.toString() == id } ?: throw notFound("Order")

/** Broadcasts `order.updated` on the restaurant channel. */
private fun State.orderUpdated(o: Order, change: String) {
    realtime?.broadcast("private-restaurant.${o.restaurantId}", "order.updated", buildJsonObject {
        put("order_id", o.id.toString()); put("order_number", o.number); put("status", o.status); put("change", change)
    })
}

private fun State.merchantMove(req: Req, to: String): Reply {
    val c = merchant(req)
    val o = orders.firstOrNull { it.id.toString() == req.param("id") && it.restaurantId == c.r.id } ?: throw notFound("Order")
    c.need(MOVE_PERMISSION.getValue(to))
    val f = Fields(req.json)
    val note = f.string(if (to == "cancelled") "reason" else "note", required = to == "cancelled", max = 500)
    f.check()
    if (to !in MERCHANT_MOVES[o.status].orEmpty()) {
        throw ApiException(409, "invalid_order_transition", "The order cannot move from ${o.status} to $to.",
            data = buildJsonObject { put("status", o.status); put("target", to) })
    }
    forbiddenReason(o, to)?.let { throw ApiException(409, "order_transition_forbidden", it, data = buildJsonObject { put("status", o.status); put("target", to) }) }
    move(o, to, c.role, note)
    if (to == "cancelled") { o.cancelReason = note; o.cancelledByRole = c.role }
    orderUpdated(o, if (to == "cancelled") "cancelled" else "status_changed")
    return ok(orderJson(o, c.user), message = "Order updated")
}

internal fun State.customerPlaceOrder(body: JsonObject): Order {
    val f = Fields(body)
    val restaurantId = f.string("restaurant_id")
    val r = (if (restaurantId == null) restaurants.firstOrNull { it.status == "active" } else restaurants.firstOrNull { it.id.toString() == restaurantId })
        ?: throw ApiException(422, "validation_failed", "The selected restaurant is invalid.", mapOf("restaurant_id" to listOf("The selected restaurant is invalid.")))
    val method = f.string("payment_method") ?: "cash"
    if (method !in setOf("cash", "promptpay", "credit_card", "bank_transfer")) f.fail("payment_method", "The selected payment method is invalid.")
    val paid = f.bool("paid") ?: false
    val note = f.string("customer_note", max = 500)
    val customer = f.string("customer_name") ?: "Khun Customer"
    val phone = f.string("customer_phone") ?: "0877777777"
    val orderable = items.filter { it.restaurantId == r.id && isOrderable(it) }.sortedWith(compareBy({ it.sortOrder }, { it.id }))
    val lines = ((body["items"] as? JsonArray)?.takeIf { it.isNotEmpty() } ?: JsonArray(listOfNotNull(orderable.firstOrNull()?.let {
        buildJsonObject { put("food_item_id", it.id.toString()) }
    }))).mapIndexedNotNull { i, el ->
        val line = Fields(el as? JsonObject ?: JsonObject(emptyMap()))
        val item = orderable.firstOrNull { it.id.toString() == line.string("food_item_id") }
        if (item == null) f.fail("items.$i.food_item_id", "The menu item is not orderable.")
        val qty = line.int("quantity", 1, 99) ?: 1
        val optionIds = (el as? JsonObject)?.get("option_ids") as? JsonArray
        val chosen = optionIds?.mapNotNull { id -> options.firstOrNull { it.id.toString() == (id as? JsonPrimitive)?.contentOrNull && it.isAvailable } }
            ?: item?.attachments?.flatMap { a -> options.filter { it.groupId == a.groupId && it.isDefault } }.orEmpty()
        if (chosen.any { o -> item?.attachments?.none { it.groupId == o.groupId } != false }) f.fail("items.$i.option_ids", "An option does not belong to the item.")
        line.errors.forEach { (k, v) -> v.forEach { f.fail("items.$i.$k", it) } }
        item?.let { State.LineRequest(it, qty, chosen, line.string("note")) }
    }
    if (lines.isEmpty()) f.fail("items", "At least one orderable item is required.")
    f.check()
    if (!isAccepting(r)) throw ApiException(422, "restaurant_closed", "The restaurant is not accepting orders.")
    val o = newOrder(r, lines, method, paid, now(), customer, phone, note)
    orderUpdated(o, "created")
    notifyMembers(o, "order.placed", "New order ${o.number}", "${o.lines.sumOf { it.quantity }} item(s) · ${o.grandTotal.money()}")
    return o
}

internal fun State.simulatePaid(o: Order) {
    if (o.paymentStatus == "paid" || o.isTerminal) throw ApiException(409, "invalid_payment_state", "The order is already paid or closed.")
    o.paymentStatus = "paid"
    orderUpdated(o, "paid")
    notifyMembers(o, "order.paid", "Order ${o.number} paid", "The customer paid ${o.grandTotal.money()}.")
}

internal fun State.simulateAdvance(o: Order): Order {
    val to = RIDER_MOVES[o.status] ?: throw ApiException(409, "invalid_order_transition", "The rider cannot move the order from ${o.status}.")
    if (to == "rider_assigned") o.rider = Rider("Somsak Rider", "0866666666", "motorbike", "1กข 1234")
    move(o, to, if (to == "rider_assigned") "system" else "rider", null)
    if (to == "delivered" && o.paymentMethod == "cash") o.paymentStatus = "paid"
    orderUpdated(o, if (to == "rider_assigned") "rider_assigned" else "status_changed")
    notifyMembers(o, "order.$to", "Order ${o.number}: ${STATUS_LABELS.getValue(to)}", when (to) {
        "rider_assigned" -> "${o.rider!!.name} will pick up the order."
        "delivered" -> "The order was delivered."
        else -> "The order is on its way."
    })
    return o
}

internal fun State.simulateCustomerCancel(o: Order, reason: String) {
    if (o.status != "pending") throw ApiException(409, "invalid_order_transition", "The customer can only cancel a pending order.")
    move(o, "cancelled", "customer", reason)
    o.cancelReason = reason; o.cancelledByRole = "customer"
    orderUpdated(o, "cancelled")
    notifyMembers(o, "order.cancelled", "Order ${o.number} cancelled", "The customer cancelled: $reason")
}

private fun date(req: Req, key: String): LocalDate? = req.query[key]?.takeIf { it.isNotEmpty() }?.let {
    try { LocalDate.parse(it) } catch (e: DateTimeParseException) {
        throw ApiException(422, "validation_failed", "The $key is not a valid date.", mapOf(key to listOf("The $key field must match the format Y-m-d.")))
    }
}

private fun Order.day(): LocalDate = placedAt.atZoneSameInstant(ZONE).toLocalDate()
private fun sum(list: List<Order>, f: (Order) -> BigDecimal) = list.fold(BigDecimal.ZERO) { a, o -> a + f(o) }
private fun startOf(d: LocalDate): OffsetDateTime = d.atStartOfDay(ZONE).toOffsetDateTime()

private fun statsJson(list: List<Order>) = buildJsonObject {
    val delivered = list.filter { it.status == "delivered" }
    put("total_orders", list.size); put("delivered_orders", delivered.size); put("cancelled_orders", list.count { it.status == "cancelled" })
    put("active_orders", list.count { !it.isTerminal })
    put("delivering_orders", list.count { it.status in setOf("rider_assigned", "picked_up", "delivering") })
    put("gross_sales", sum(delivered) { it.grandTotal }.money()); put("food_sales", sum(delivered) { it.subtotal }.money())
    put("discounts", sum(delivered) { it.discount }.money()); put("commission", sum(delivered) { it.commission }.money())
    put("merchant_payout", sum(delivered) { it.payout }.money())
}

private fun bestSellers(list: List<Order>, limit: Int) = list(list.filter { it.status == "delivered" }.flatMap { it.lines }
    .groupBy { it.foodItemId }.map { (id, lines) -> Triple(id, lines, lines.sumOf { it.quantity }) }
    .sortedByDescending { it.third }.take(limit).map { (id, lines, qty) ->
        buildJsonObject {
            put("food_item_id", id.toString()); put("name", lines.first().name); put("quantity", qty)
            put("sales", lines.fold(BigDecimal.ZERO) { a, l -> a + l.lineTotal }.money())
        }
    })

private fun rangeJson(from: LocalDate, to: LocalDate) = buildJsonObject {
    put("from", startOf(from).iso()); put("to", startOf(to.plusDays(1)).minusSeconds(1).iso())
}

internal fun State.registerOrderRoutes(r: Router) {
    r.add("GET", API + "merchant/orders") { req ->
        val c = merchant(req)
        val status = req.query["status"]?.takeIf { it.isNotEmpty() }
        if (status != null && status != "active" && status !in ORDER_STATUSES) {
            throw ApiException(422, "validation_failed", "The selected status is invalid.", mapOf("status" to listOf("The selected status is invalid.")))
        }
        val day = date(req, "date")
        val page = req.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val perPage = req.query["per_page"]?.toIntOrNull()?.coerceIn(1, 100) ?: 20
        val list = orders.filter { o ->
            o.restaurantId == c.r.id && (status == null || (if (status == "active") !o.isTerminal else o.status == status)) && (day == null || o.day() == day)
        }.sortedByDescending { it.placedAt }
        ok(list(list.drop((page - 1) * perPage).take(perPage).map { orderJson(it, c.user) }), meta = pageMeta(page, perPage, list.size, req))
    }

    r.add("GET", API + "merchant/orders/{id}") { req ->
        val c = merchant(req)
        ok(orderJson(orders.firstOrNull { it.id.toString() == req.param("id") && it.restaurantId == c.r.id } ?: throw notFound("Order"), c.user))
    }
    r.add("POST", API + "merchant/orders/{id}/confirm") { req -> merchantMove(req, "confirmed") }
    r.add("POST", API + "merchant/orders/{id}/preparing") { req -> merchantMove(req, "preparing") }
    r.add("POST", API + "merchant/orders/{id}/ready") { req -> merchantMove(req, "ready_for_pickup") }
    r.add("POST", API + "merchant/orders/{id}/cancel") { req -> merchantMove(req, "cancelled") }

    r.add("GET", API + "merchant/dashboard") { req ->
        val c = merchant(req).also { it.need("dashboard.merchant") }
        val mine = orders.filter { it.restaurantId == c.r.id }
        val today = now().toLocalDate()
        val from = date(req, "from")
        val to = date(req, "to")
        if (from != null && to != null && from > to) throw ApiException(422, "validation_failed", "The from date must be before the to date.", mapOf("from" to listOf("The from date must be before the to date.")))
        val rangeFrom = from ?: to ?: today
        val rangeTo = to ?: from ?: today
        val inRange = mine.filter { it.day() in rangeFrom..rangeTo }
        ok(buildJsonObject {
            put("range", rangeJson(rangeFrom, rangeTo))
            put("today", statsJson(mine.filter { it.day() == today }))
            put("this_month", statsJson(mine.filter { it.day().withDayOfMonth(1) == today.withDayOfMonth(1) }))
            put("orders", statsJson(inRange))
            put("best_sellers", bestSellers(if (from == null && to == null) mine.filter { it.day().withDayOfMonth(1) == today.withDayOfMonth(1) } else inRange, 5))
        })
    }

    r.add("GET", API + "merchant/reports/daily") { req ->
        val c = merchant(req).also { it.need("report.merchant") }
        val day = date(req, "date") ?: now().toLocalDate()
        val list = orders.filter { it.restaurantId == c.r.id && it.day() == day }
        val delivered = list.filter { it.status == "delivered" }
        ok(buildJsonObject {
            put("date", day.toString())
            put("summary", statsJson(list))
            put("payments", list(delivered.groupBy { it.paymentMethod }.map { (m, os) ->
                buildJsonObject { put("payment_method", m); put("orders", os.size); put("total", sum(os) { it.grandTotal }.money()) }
            }))
            put("hourly", list(delivered.groupBy { it.placedAt.atZoneSameInstant(ZONE).hour }.toSortedMap().map { (h, os) ->
                buildJsonObject { put("hour", h); put("orders", os.size); put("gross_sales", sum(os) { it.grandTotal }.money()) }
            }))
            put("best_sellers", bestSellers(list, 10))
            put("cancelled", list(list.filter { it.status == "cancelled" }.map { o ->
                buildJsonObject {
                    put("order_number", o.number); put("cancelled_at", o.timestamps["cancelled_at"].iso())
                    put("cancelled_by_role", o.cancelledByRole); put("reason", o.cancelReason)
                }
            }))
        })
    }

    r.add("GET", API + "merchant/reports/sales") { req ->
        val c = merchant(req).also { it.need("report.merchant") }
        val today = now().toLocalDate()
        val to = date(req, "to") ?: today
        val from = date(req, "from") ?: to.minusDays(6)
        val groupBy = req.query["group_by"]?.takeIf { it.isNotEmpty() } ?: "day"
        if (groupBy !in setOf("day", "month")) throw ApiException(422, "validation_failed", "The selected group by is invalid.", mapOf("group_by" to listOf("The selected group by is invalid.")))
        if (from > to || from.plusDays(366) < to) throw ApiException(422, "validation_failed", "The range must run forward and span at most a year.", mapOf("from" to listOf("The range must run forward and span at most a year.")))
        val delivered = orders.filter { it.restaurantId == c.r.id && it.status == "delivered" && it.day() in from..to }
        fun period(d: LocalDate) = if (groupBy == "day") d.toString() else d.toString().take(7)
        val periods = generateSequence(from) { it.plusDays(1) }.takeWhile { it <= to }.map(::period).distinct()
        val byPeriod = delivered.groupBy { period(it.day()) }
        ok(buildJsonObject {
            put("group_by", groupBy); put("range", rangeJson(from, to))
            put("rows", list(periods.map { p ->
                val os = byPeriod[p].orEmpty()
                buildJsonObject {
                    put("period", p); put("orders", os.size); put("subtotal", sum(os) { it.subtotal }.money())
                    put("discount_total", sum(os) { it.discount }.money()); put("gross_sales", sum(os) { it.grandTotal }.money())
                    put("commission", sum(os) { it.commission }.money()); put("payout", sum(os) { it.payout }.money())
                }
            }.toList()))
        })
    }

    r.add("GET", API + "merchant/reports/best-sellers") { req ->
        val c = merchant(req).also { it.need("report.merchant") }
        val to = date(req, "to") ?: now().toLocalDate()
        val from = date(req, "from") ?: to.withDayOfMonth(1)
        val limit = req.query["limit"]?.toIntOrNull()?.coerceIn(1, 100) ?: 10
        ok(buildJsonObject { put("rows", bestSellers(orders.filter { it.restaurantId == c.r.id && it.day() in from..to }, limit)) })
    }

    // Customer and rider side of the platform, for running new-order and delivery jobs.
    r.add("POST", "_standin/orders") { req -> ok(orderJson(customerPlaceOrder(req.json), null), message = "Order placed", status = 201) }
    r.add("POST", "_standin/orders/{id}/pay") { req -> orderById(req.param("id")).let { simulatePaid(it); ok(orderJson(it, null)) } }
    r.add("POST", "_standin/orders/{id}/advance") { req -> ok(orderJson(simulateAdvance(orderById(req.param("id"))), null)) }
    r.add("POST", "_standin/orders/{id}/cancel") { req ->
        val o = orderById(req.param("id"))
        simulateCustomerCancel(o, Fields(req.json).string("reason") ?: "Changed my mind")
        ok(orderJson(o, null))
    }
    r.add("GET", "_standin/device-tokens") {
        ok(list(deviceTokens.map { d ->
            buildJsonObject { put("user_id", d.userId); put("token", d.token); put("platform", d.platform); put("device_name", d.deviceName) }
        }))
    }
    r.add("POST", "_standin/tokens/expire") { req ->
        val token = Fields(req.json).string("token", max = 100)
        val past = now().minusSeconds(1)
        val hit = tokens.values.filter { token == null || it.value == token }.onEach { it.expiresAt = past }
        ok(buildJsonObject { put("expired", hit.size) })
    }
    r.add("POST", "_standin/tokens/revoke") { req ->
        val token = Fields(req.json).string("token", required = true, max = 100)
        tokens[token]?.deadCode = "token_revoked"
        ok(buildJsonObject { put("revoked", tokens.containsKey(token)) })
    }
    r.add("POST", "_standin/users/active") { req ->
        val f = Fields(req.json)
        val user = f.string("login", required = true)?.let { userByLogin(it) }
        val active = f.bool("active", required = true)
        f.check()
        (user ?: throw notFound("User")).active = active!!
        ok(userJson(user))
    }
}
