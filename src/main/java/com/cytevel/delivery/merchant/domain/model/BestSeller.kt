/*
 * Holds one item's quantity and sales total, where the food item id may be null.
 */
package com.cytevel.delivery.merchant.domain.model

import java.math.BigDecimal

data class BestSeller(
    val foodItemId: String?,
    val name: String,
    val quantity: Int,
    val sales: BigDecimal,
)
