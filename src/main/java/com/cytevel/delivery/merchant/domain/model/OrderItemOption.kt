package com.cytevel.delivery.merchant.domain.model

import java.math.BigDecimal

/** One selected option/modifier on an order line, e.g. "Large" (size group) or "Extra Cheese". */
data class OrderItemOption(
    val group: String?,
    val name: String,
    val priceAdjustment: BigDecimal,
)
