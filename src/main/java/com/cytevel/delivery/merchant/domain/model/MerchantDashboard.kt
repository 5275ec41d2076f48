package com.cytevel.delivery.merchant.domain.model

import java.time.OffsetDateTime

/**
 * Aggregated insight into a merchant's daily / monthly / ranged orders,
 * plus the best sellers.
 */
data class MerchantDashboard(
    val today: OrderStats,
    val thisMonth: OrderStats,
    /** Stats over the requested `[rangeFrom, rangeTo]` window. */
    val range: OrderStats,
    /** Lower bound of [range]; may be null. */
    val rangeFrom: OffsetDateTime?,
    /** Upper bound of [range]; may be null. */
    val rangeTo: OffsetDateTime?,
    /** Top-selling items. May be empty. */
    val bestSellers: List<BestSeller>,
)
