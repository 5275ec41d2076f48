/*
 * Holds a merchant's order counts and money totals decoded from snake_case JSON, where every field
 * has a default, so a missing key reads as zero.
 */
package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Money amounts are kept as strings defaulting to "0" rather than numbers, and discounts and
 * commission use their own property names as JSON keys.
 */
@Serializable
data class OrderStatsDto(
    @SerialName("total_orders") val totalOrders: Int = 0,
    @SerialName("delivered_orders") val deliveredOrders: Int = 0,
    @SerialName("cancelled_orders") val cancelledOrders: Int = 0,
    @SerialName("active_orders") val activeOrders: Int = 0,
    @SerialName("delivering_orders") val deliveringOrders: Int = 0,
    @SerialName("gross_sales") val grossSales: String = "0",
    @SerialName("food_sales") val foodSales: String = "0",
    val discounts: String = "0",
    val commission: String = "0",
    @SerialName("merchant_payout") val merchantPayout: String = "0"
)
