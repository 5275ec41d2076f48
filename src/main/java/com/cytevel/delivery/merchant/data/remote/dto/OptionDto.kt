/*
 * An option in an option group. Missing keys decode to defaults, so an option with only an id
 * comes out available, not default, free ("0") and sorted at 0.
 */
package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class OptionDto(
    val id: String,
    val name: String? = null,
    @SerialName("name_translations") val nameTranslations: JsonElement? = null,
    @SerialName("price_adjustment") val priceAdjustment: String = "0",
    @SerialName("is_available") val isAvailable: Boolean = true,
    @SerialName("is_default") val isDefault: Boolean = false,
    @SerialName("sort_order") val sortOrder: Int = 0,
)
