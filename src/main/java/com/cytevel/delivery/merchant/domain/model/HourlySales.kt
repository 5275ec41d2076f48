package com.cytevel.delivery.merchant.domain.model

import java.math.BigDecimal

/** One hour of sales. */
data class HourlySales(
    val hour: Int,
    val orders: Int,
    val grossSales: BigDecimal,
)
