package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One order line; amounts stay as text. */
@Serializable
data class OrderItemDto(
    val id: String,
    val name: String? = null,
    val quantity: Int = 0,
    @SerialName("unit_price") val unitPrice: String = "0",
    @SerialName("line_total") val lineTotal: String = "0",
    val note: String? = null,
    val options: List<OrderItemOptionDto> = emptyList(),
)
