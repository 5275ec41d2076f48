/*
 * Carries an order's price breakdown decoded by kotlinx.serialization; the amounts stay strings,
 * so callers must parse them before doing arithmetic.
 */
package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Any absent key takes its default: currency "THB" and every amount "0".
 */
@Serializable
data class PricingDto(
    val currency: String = "THB",
    val subtotal: String = "0",
    @SerialName("discount_total") val discountTotal: String = "0",
    @SerialName("delivery_fee") val deliveryFee: String = "0",
    @SerialName("delivery_fee_discount") val deliveryFeeDiscount: String = "0",
    @SerialName("service_fee") val serviceFee: String = "0",
    @SerialName("tax_total") val taxTotal: String = "0",
    @SerialName("grand_total") val grandTotal: String = "0",
)
