/*
 * Per-payment-method tally: order count and combined amount for that method.
 */
package com.cytevel.delivery.merchant.domain.model

import java.math.BigDecimal

data class PaymentBreakdown(
    val paymentMethod: String,
    val orders: Int,
    val total: BigDecimal,
)
