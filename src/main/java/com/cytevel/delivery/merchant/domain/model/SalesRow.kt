package com.cytevel.delivery.merchant.domain.model

import java.math.BigDecimal

/** One bucket of a merchant sales report. */
data class SalesRow(
    val period: String,
    val orders: Int,
    val subtotal: BigDecimal,
    val discountTotal: BigDecimal,
    val grossSales: BigDecimal,
    val commission: BigDecimal,
    val payout: BigDecimal,
)
