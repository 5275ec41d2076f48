package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An option chosen for an order item. `priceAdjustment` is serialized under the key
 * `price_adjustment`.
 */
@Serializable
data class OrderItemOptionDto(
    val group: String? = null,
    val name: String? = null,
    @SerialName("price_adjustment") val priceAdjustment: String = "0"
)
