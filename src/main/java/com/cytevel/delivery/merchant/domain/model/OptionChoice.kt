/*
 * Models one selectable option: its name, price adjustment, availability, translated names,
 * default flag and sort position.
 */
package com.cytevel.delivery.merchant.domain.model

import java.math.BigDecimal

data class OptionChoice(
    val id: String,
    val name: String,
    val priceAdjustment: BigDecimal,
    val isAvailable: Boolean,
    val nameTranslations: Map<String, String> = emptyMap(),
    val isDefault: Boolean = false,
    val sortOrder: Int = 0,
)
