/*
 * Holds one line of an order; Order.itemCount adds up the lines' quantities.
 */
package com.cytevel.delivery.merchant.domain.model

import java.math.BigDecimal

/**
 * lineTotal is stored as given, not derived from unitPrice and quantity.
 */
data class OrderItem(
    val id: String,
    val name: String,
    val quantity: Int,
    val unitPrice: BigDecimal,
    val lineTotal: BigDecimal,
    val note: String?,
    val options: List<OrderItemOption>,
)
