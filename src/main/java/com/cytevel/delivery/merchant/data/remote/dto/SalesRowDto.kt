/*
 * Holds one decoded row of sales figures, with amount fields kept as strings defaulting to "0";
 * every property has a default, so JSON missing a key still decodes.
 */
package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SalesRowDto(
    val period: String = "",
    val orders: Int = 0,
    val subtotal: String = "0",
    @SerialName("discount_total") val discountTotal: String = "0",
    @SerialName("gross_sales") val grossSales: String = "0",
    val commission: String = "0",
    val payout: String = "0",
)
