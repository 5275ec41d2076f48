/*
 * Holds one option's localized name, BigDecimal price adjustment, sort order, default flag and
 * availability; no field can be null.
 */
package com.cytevel.delivery.merchant.domain.model

import java.math.BigDecimal

data class OptionInput(
    val name: LocalizedName,
    val priceAdjustment: BigDecimal,
    val sortOrder: Int,
    val isDefault: Boolean,
    val isAvailable: Boolean,
)
