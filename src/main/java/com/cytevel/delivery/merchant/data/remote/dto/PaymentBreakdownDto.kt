/*
 * Holds one payment method's order count and total; total is kept as text, and absent fields
 * decode to empty, 0 and "0".
 */
package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PaymentBreakdownDto(
    @SerialName("payment_method") val paymentMethod: String = "",
    val orders: Int = 0,
    val total: String = "0",
)
