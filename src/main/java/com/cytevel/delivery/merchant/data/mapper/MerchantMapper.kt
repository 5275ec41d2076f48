/*
 * Converts the merchant API's network DTOs into domain models for restaurants, staff, orders,
 * sales statistics, dashboards, daily reports, menus, option groups and notifications. Each mapper
 * is a stateless extension function, and nested DTOs reuse the other mappers: food items go
 * through option groups down to options, and dashboards and daily reports reuse the best-seller
 * mapper. Three helpers shape the raw values. money turns string amounts into BigDecimal with zero
 * as the fallback, toTranslations flattens a JSON object into a string map, and JsonObject.string
 * reads a non-blank string field.
 */
package com.cytevel.delivery.merchant.data.mapper

import com.cytevel.delivery.merchant.core.utils.DateTimeFormatting
import com.cytevel.delivery.merchant.core.utils.MoneyFormatter
import com.cytevel.delivery.merchant.data.remote.dto.BestSellerDto
import com.cytevel.delivery.merchant.data.remote.dto.DailyReportDto
import com.cytevel.delivery.merchant.data.remote.dto.DashboardDto
import com.cytevel.delivery.merchant.data.remote.dto.FoodCategoryDto
import com.cytevel.delivery.merchant.data.remote.dto.FoodItemDto
import com.cytevel.delivery.merchant.data.remote.dto.NotificationDto
import com.cytevel.delivery.merchant.data.remote.dto.OptionDto
import com.cytevel.delivery.merchant.data.remote.dto.OptionGroupDto
import com.cytevel.delivery.merchant.data.remote.dto.OrderDto
import com.cytevel.delivery.merchant.data.remote.dto.OrderStatsDto
import com.cytevel.delivery.merchant.data.remote.dto.RestaurantDto
import com.cytevel.delivery.merchant.data.remote.dto.SalesRowDto
import com.cytevel.delivery.merchant.data.remote.dto.StaffDto
import com.cytevel.delivery.merchant.domain.model.AppNotification
import com.cytevel.delivery.merchant.domain.model.BestSeller
import com.cytevel.delivery.merchant.domain.model.BusinessHour
import com.cytevel.delivery.merchant.domain.model.CancelledOrder
import com.cytevel.delivery.merchant.domain.model.Commission
import com.cytevel.delivery.merchant.domain.model.DailyReport
import com.cytevel.delivery.merchant.domain.model.DeliveryAddress
import com.cytevel.delivery.merchant.domain.model.HourlySales
import com.cytevel.delivery.merchant.domain.model.LocationLock
import com.cytevel.delivery.merchant.domain.model.LocationLockReason
import com.cytevel.delivery.merchant.domain.model.MenuCategory
import com.cytevel.delivery.merchant.domain.model.MenuItem
import com.cytevel.delivery.merchant.domain.model.MenuPublishStatus
import com.cytevel.delivery.merchant.domain.model.MerchantDashboard
import com.cytevel.delivery.merchant.domain.model.OptionChoice
import com.cytevel.delivery.merchant.domain.model.OptionGroup
import com.cytevel.delivery.merchant.domain.model.OptionRule
import com.cytevel.delivery.merchant.domain.model.Order
import com.cytevel.delivery.merchant.domain.model.OrderItem
import com.cytevel.delivery.merchant.domain.model.OrderItemOption
import com.cytevel.delivery.merchant.domain.model.OrderStats
import com.cytevel.delivery.merchant.domain.model.OrderStatus
import com.cytevel.delivery.merchant.domain.model.PaymentBreakdown
import com.cytevel.delivery.merchant.domain.model.Pricing
import com.cytevel.delivery.merchant.domain.model.Restaurant
import com.cytevel.delivery.merchant.domain.model.RiderInfo
import com.cytevel.delivery.merchant.domain.model.SalesRow
import com.cytevel.delivery.merchant.domain.model.Settlement
import com.cytevel.delivery.merchant.domain.model.StaffMember
import com.cytevel.delivery.merchant.domain.model.StatusChange

import java.math.BigDecimal

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

// Money fields arrive as strings; parse to BigDecimal, falling back to zero.
private fun money(raw: String?): BigDecimal = MoneyFormatter.parse(raw) ?: BigDecimal.ZERO

/**
 * Keys are kept exactly as sent. Numbers and booleans are primitives too, so they come through as
 * their text. For example, {"en":"Rice","n":5,"th":null} gives en→Rice and n→"5".
 */
fun JsonElement?.toTranslations(): Map<String, String> {
    // A null receiver also falls into the safe cast's null branch and yields an empty map.
    val obj = this as? JsonObject ?: return emptyMap()
    // Only plain string values are kept. JSON null, objects and arrays are dropped, and a
    // non-object input gives an empty map.
    return obj.mapNotNull { (k, v) -> (v as? JsonPrimitive)?.takeUnless { it is JsonNull }?.contentOrNull?.let { k to it } }.toMap()
}

/**
 * Returns null when the key is absent, when the value is an object, array or JSON null, or when
 * the text is empty or only whitespace, so callers never see "" or "  ".
 */
private fun JsonObject.string(key: String): String? =
    (this[key] as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }

/**
 * When either the service area or its currency code is missing, the currency defaults to "THB".
 * Business hours keep only the first five characters of each time, so "09:30:00" becomes "09:30".
 * They are then sorted by day and then by opening time; a null opening time sorts first within its
 * day.
 */
fun RestaurantDto.toDomain(): Restaurant = Restaurant(
    id = id,
    name = name.orEmpty(),
    description = description,
    address = address,
    phone = phone,
    email = email,
    logoUrl = logoUrl,
    coverUrl = coverUrl,
    approvalStatus = status,
    isOpen = isOpen,
    isAcceptingOrders = isAcceptingOrders,
    autoOpenBySchedule = autoOpenBySchedule,
    preparationTime = preparationTime,
    minimumOrder = BigDecimal.valueOf(minimumOrder),
    currency = serviceArea?.currencyCode ?: "THB",
    rating = rating,
    ratingCount = ratingCount,
    businessHours = businessHours.orEmpty()
        .map { BusinessHour(it.dayOfWeek, it.opensAt?.take(5), it.closesAt?.take(5), it.isClosed, it.crossesMidnight) }
        .sortedWith(compareBy({ it.dayOfWeek }, { it.opensAt })),
    nameTranslations = nameTranslations.toTranslations(),
    descriptionTranslations = descriptionTranslations.toTranslations(),
    addressTranslations = addressTranslations.toTranslations(),
    commission = commission?.let { Commission(it.type, it.rate, it.source) },
    latitude = latitude,
    longitude = longitude,
    serviceAreaId = serviceArea?.id,
    locationLock = locationChange?.let {
        // Built only when the location-change block is present. A missing locked reason stays
        // null, while an unrecognised reason string becomes UNKNOWN.
        LocationLock(
            editable = it.editable,
            reason = it.lockedReason?.locationLockReason(),
            activeOrders = it.activeOrders,
        )
    },
)

/**
 * Matching is exact and case-sensitive. Any other code, such as "Restaurant_Accepting_Orders",
 * falls to UNKNOWN instead of throwing.
 */
fun String.locationLockReason(): LocationLockReason = when (this) {
    "restaurant_accepting_orders" -> LocationLockReason.ACCEPTING_ORDERS
    "restaurant_has_active_orders" -> LocationLockReason.ACTIVE_ORDERS
    else -> LocationLockReason.UNKNOWN
}

fun StaffDto.toDomain(): StaffMember = StaffMember(
    id = id,
    name = name,
    email = email,
    phone = phone,
    role = role,
    isActive = isActive,
)

/**
 * Amounts in items, pricing and settlement go through money(), so a missing or unparseable amount
 * reads as zero rather than null.
 */
fun OrderDto.toDomain(): Order {
    // The address arrives as raw JSON. Anything other than an object, including a missing value,
    // leaves deliveryAddress null.
    val addr = deliveryAddress as? JsonObject
    val ts = timestamps.orEmpty()
        .mapNotNull { (k, v) ->
            val raw = (v as? JsonPrimitive)?.contentOrNull
            // Entries that are not primitives, or whose text does not parse as a date-time, are
            // dropped from the map without any error.
            DateTimeFormatting.parse(raw)?.let { k to it }
        }
        .toMap()
    val p = pricing
    val cs = customer
    // placedAt uses the "placed_at" timestamp when it parsed and falls back to createdAt
    // otherwise. availableActions is turned into a set, so duplicate actions collapse to one.
    return Order(
        id = id,
        number = orderNumber,
        status = OrderStatus.fromApi(status),
        statusLabel = statusLabel,
        paymentStatus = paymentStatus,
        paymentMethod = paymentMethod,
        paymentMethodLabel = paymentMethodLabel,
        customerName = cs?.name,
        customerPhone = cs?.phone,
        deliveryAddress = addr?.let {
            // Each field goes through string(), so blank values become null rather than empty
            // text.
            DeliveryAddress(
                recipientName = it.string("recipient_name"),
                phone = it.string("phone"),
                address = it.string("address"),
                subdistrict = it.string("subdistrict"),
                district = it.string("district"),
                province = it.string("province"),
                note = it.string("note"),
            )
        },
        items = items.map {
            // A blank item note becomes null. Each option keeps its group value as sent, and its
            // price adjustment defaults to zero.
            OrderItem(
                id = it.id,
                name = it.name.orEmpty(),
                quantity = it.quantity,
                unitPrice = money(it.unitPrice),
                lineTotal = money(it.lineTotal),
                note = it.note?.takeIf { n -> n.isNotBlank() },
                options = it.options.map { o ->
                    OrderItemOption(o.group, o.name.orEmpty(), money(o.priceAdjustment))
                },
            )
        },
        pricing = Pricing(
            currency = p?.currency ?: "THB",
            subtotal = money(p?.subtotal),
            discountTotal = money(p?.discountTotal),
            deliveryFee = money(p?.deliveryFee),
            deliveryFeeDiscount = money(p?.deliveryFeeDiscount),
            serviceFee = money(p?.serviceFee),
            taxTotal = money(p?.taxTotal),
            grandTotal = money(p?.grandTotal),
        ),
        settlement = settlement?.let {
            // Present only when the API sent a settlement. The commission rate and type are copied
            // as they are, while the amounts default to zero.
            Settlement(
                commissionAmount = money(it.commissionAmount),
                commissionRate = it.commissionRate,
                commissionType = it.commissionType,
                merchantPayout = money(it.merchantPayout),
            )
        },
        estimatedPrepMinutes = estimatedPrepMinutes,
        customerNote = customerNote?.takeIf { it.isNotBlank() },
        cancelReason = cancelReason,
        cancelledByRole = cancelledByRole,
        rider = rider?.let {
            // Present only when a rider block exists, and its fields are copied one to one.
            RiderInfo(
                name = it.name,
                phone = it.phone,
                vehicleType = it.vehicleType,
                vehiclePlate = it.vehiclePlate,
                assignmentStatus = it.assignmentStatus,
            )
        },
        history = statusHistory.map {
            // Only the target status goes through OrderStatus.fromApi; the source status keeps its
            // raw value. An unparseable time leaves at null.
            StatusChange(
                from = it.from,
                to = OrderStatus.fromApi(it.to),
                byRole = it.byRole,
                note = it.note,
                at = DateTimeFormatting.parse(it.at),
            )
        },
        availableActions = availableActions.toSet(),
        placedAt = ts["placed_at"] ?: DateTimeFormatting.parse(createdAt),
        timestamps = ts,
    )
}

/**
 * Counts are copied directly. Every amount falls back to zero, so a missing grossSales reads as 0.
 */
fun OrderStatsDto.toDomain(): OrderStats = OrderStats(
    totalOrders = totalOrders,
    deliveredOrders = deliveredOrders,
    cancelledOrders = cancelledOrders,
    activeOrders = activeOrders,
    deliveringOrders = deliveringOrders,
    grossSales = money(grossSales),
    foodSales = money(foodSales),
    discounts = money(discounts),
    commission = money(commission),
    merchantPayout = money(merchantPayout),
)

/**
 * A missing name becomes an empty string and a missing sales amount becomes zero.
 */
fun BestSellerDto.toDomain(): BestSeller = BestSeller(
    foodItemId = foodItemId,
    name = name.orEmpty(),
    quantity = quantity,
    sales = money(sales),
)

/**
 * Reuses the stats and best-seller mappers. The range bounds are null when the range block is
 * missing or a bound fails to parse.
 */
fun DashboardDto.toDomain(): MerchantDashboard = MerchantDashboard(
    today = today.toDomain(),
    thisMonth = thisMonth.toDomain(),
    range = orders.toDomain(),
    rangeFrom = DateTimeFormatting.parse(range?.from),
    rangeTo = DateTimeFormatting.parse(range?.to),
    bestSellers = bestSellers.map { it.toDomain() },
)

/**
 * The period value is passed through unchanged; only the money columns are parsed.
 */
fun SalesRowDto.toDomain(): SalesRow = SalesRow(
    period = period,
    orders = orders,
    subtotal = money(subtotal),
    discountTotal = money(discountTotal),
    grossSales = money(grossSales),
    commission = money(commission),
    payout = money(payout),
)

/**
 * The date and each cancelledAt are kept as received, unlike the summary amounts and the payment
 * and hourly totals, which are parsed as money.
 */
fun DailyReportDto.toDomain(): DailyReport = DailyReport(
    date = date,
    summary = summary.toDomain(),
    payments = payments.map { PaymentBreakdown(it.paymentMethod, it.orders, money(it.total)) },
    hourly = hourly.map { HourlySales(it.hour, it.orders, money(it.grossSales)) },
    bestSellers = bestSellers.map { it.toDomain() },
    cancelled = cancelled.map { CancelledOrder(it.orderNumber, it.cancelledAt, it.cancelledByRole, it.reason) },
)

/**
 * price falls back to zero. originalPrice and costPrice stay null when absent or unparseable, so
 * "no value" is kept apart from a value of zero.
 */
fun FoodItemDto.toDomain(): MenuItem = MenuItem(
    id = id,
    // Either flat foreign key or nested category object.
    categoryId = foodCategoryId ?: category?.id,
    categoryName = category?.name,
    name = name.orEmpty(),
    description = description?.takeIf { it.isNotBlank() },
    imageUrl = imageUrl,
    price = money(price),
    originalPrice = originalPrice?.let { MoneyFormatter.parse(it) },
    currency = currency,
    status = MenuPublishStatus.fromApi(status),
    isAvailable = isAvailable,
    isOrderable = isOrderable,
    isRecommended = isRecommended,
    preparationTime = preparationTime,
    totalSold = totalSold,
    nameTranslations = nameTranslations.toTranslations(),
    descriptionTranslations = descriptionTranslations.toTranslations(),
    optionGroups = optionGroups.map { it.toDomain() },
    costPrice = costPrice?.let { MoneyFormatter.parse(it) },
    sortOrder = sortOrder,
)

/**
 * Options are sorted by their sortOrder. The sort is stable, so options with equal sortOrder keep
 * the API's order.
 */
fun OptionGroupDto.toDomain(): OptionGroup = OptionGroup(
    id = id,
    name = name.orEmpty(),
    selectionType = selectionType,
    isRequired = isRequired,
    minSelect = minSelect,
    maxSelect = maxSelect,
    options = options.map { it.toDomain() }.sortedBy { it.sortOrder },
    nameTranslations = nameTranslations.toTranslations(),
    sortOrder = sortOrder,
    isActive = isActive,
    groupDefaults = groupDefaults?.let {
        // The defaults are stored apart from the group's own isRequired, minSelect and maxSelect,
        // which are copied unchanged.
        OptionRule(isRequired = it.isRequired, minSelect = it.minSelect, maxSelect = it.maxSelect)
    },
)

/**
 * A missing or unparseable price adjustment becomes zero, so the option adds nothing to the price.
 */
fun OptionDto.toDomain(): OptionChoice = OptionChoice(
    id = id,
    name = name.orEmpty(),
    priceAdjustment = money(priceAdjustment),
    isAvailable = isAvailable,
    nameTranslations = nameTranslations.toTranslations(),
    isDefault = isDefault,
    sortOrder = sortOrder,
)

/**
 * itemCount is taken from the API's food-items count field.
 */
fun FoodCategoryDto.toDomain(): MenuCategory = MenuCategory(
    id = id,
    name = name.orEmpty(),
    nameTranslations = nameTranslations.toTranslations(),
    isPlatformCategory = isPlatformCategory,
    isActive = isActive,
    sortOrder = sortOrder,
    itemCount = foodItemsCount,
    slug = slug,
)

/**
 * An event absent in both places stays null, while title and body become empty strings. orderId
 * and orderNumber are read only from the payload, and isRead depends only on whether readAt is
 * set.
 */
fun NotificationDto.toDomain(): AppNotification {
    // Missing top-level fields fall back to the data payload.
    val payload = data ?: JsonObject(emptyMap())
    return AppNotification(
        id = id,
        event = event ?: payload.string("event"),
        title = title ?: payload.string("title").orEmpty(),
        body = body ?: payload.string("body").orEmpty(),
        orderId = payload.string("order_id"),
        orderNumber = payload.string("order_number"),
        isRead = readAt != null,
        createdAt = DateTimeFormatting.parse(createdAt),
    )
}
