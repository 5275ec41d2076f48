/*
 * Serializable model of the dashboard JSON, carrying a range and order statistics, including the
 * this_month and best_sellers keys.
 */
package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All fields have defaults, so absent JSON keys decode to null range, default-constructed stats or
 * an empty list.
 */
@Serializable
data class DashboardDto(
    val range: RangeDto? = null,
    val today: OrderStatsDto = OrderStatsDto(),
    @SerialName("this_month") val thisMonth: OrderStatsDto = OrderStatsDto(),
    val orders: OrderStatsDto = OrderStatsDto(),
    @SerialName("best_sellers") val bestSellers: List<BestSellerDto> = emptyList()
)
