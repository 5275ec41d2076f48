/*
 * Counts of orders by outcome plus money totals for one set of orders, with amounts held as
 * BigDecimal so sums stay exact.
 */
package com.cytevel.delivery.merchant.domain.model

import java.math.BigDecimal

data class OrderStats(
    val totalOrders: Int,
    val deliveredOrders: Int,
    val cancelledOrders: Int,
    val activeOrders: Int,
    val deliveringOrders: Int,
    val grossSales: BigDecimal,
    val foodSales: BigDecimal,
    val discounts: BigDecimal,
    val commission: BigDecimal,
    val merchantPayout: BigDecimal,
)
