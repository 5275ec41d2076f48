/*
 * Holds per-status order tallies, each defaulting to zero when omitted.
 */
package com.cytevel.delivery.merchant.feature.dashboard

data class OrderCounts(
    val pending: Int = 0,
    val confirmed: Int = 0,
    val preparing: Int = 0,
    val ready: Int = 0,
    val onTheWay: Int = 0,
)
