/*
 * Models one best-seller row from JSON; missing keys decode to null, quantity zero, or sales text
 * "0".
 */
package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BestSellerDto(
    @SerialName("food_item_id") val foodItemId: String? = null,
    val name: String? = null,
    val quantity: Int = 0,
    val sales: String = "0",
)
