/*
 * Decodes an hourly bucket of orders and gross sales.
 */
package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent fields default to zero.
 */
@Serializable
data class HourlyDto(
    val hour: Int = 0,
    val orders: Int = 0,
    @SerialName("gross_sales") val grossSales: String = "0",
)
