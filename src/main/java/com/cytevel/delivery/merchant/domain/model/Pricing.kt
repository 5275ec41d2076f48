/*
 * Holds a price breakdown as BigDecimal amounts; data-class equality compares scale, so 1.0 and
 * 1.00 differ.
 */
package com.cytevel.delivery.merchant.domain.model

import java.math.BigDecimal

data class Pricing(
    val currency: String,
    val subtotal: BigDecimal,
    val discountTotal: BigDecimal,
    val deliveryFee: BigDecimal,
    val deliveryFeeDiscount: BigDecimal,
    val serviceFee: BigDecimal,
    val taxTotal: BigDecimal,
    val grandTotal: BigDecimal
)
