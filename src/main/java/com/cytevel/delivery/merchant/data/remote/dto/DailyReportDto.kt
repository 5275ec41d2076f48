/*
 * Models one daily report for kotlinx.serialization; every property has a default, so a missing
 * JSON key decodes to an empty string, empty list or fresh summary.
 */
package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only bestSellers is renamed, to best_sellers; the other properties use their own names as JSON
 * keys.
 */
@Serializable
data class DailyReportDto(
    val date: String = "",
    val summary: OrderStatsDto = OrderStatsDto(),
    val payments: List<PaymentBreakdownDto> = emptyList(),
    val hourly: List<HourlyDto> = emptyList(),
    @SerialName("best_sellers") val bestSellers: List<BestSellerDto> = emptyList(),
    val cancelled: List<CancelledDto> = emptyList()
)
