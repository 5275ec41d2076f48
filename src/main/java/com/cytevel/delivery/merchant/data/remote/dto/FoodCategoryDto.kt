/*
 * Decodes one food category from JSON with kotlinx.serialization, mapping snake_case keys onto
 * properties.
 */
package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Only id is required: a missing is_active decodes as true and a missing sort_order as 0, while
 * name_translations stays untyped JSON.
 */
@Serializable
data class FoodCategoryDto(
    val id: String,
    val name: String? = null,
    @SerialName("name_translations") val nameTranslations: JsonElement? = null,
    val slug: String? = null,
    @SerialName("is_platform_category") val isPlatformCategory: Boolean = false,
    @SerialName("sort_order") val sortOrder: Int = 0,
    @SerialName("is_active") val isActive: Boolean = true,
    @SerialName("food_items_count") val foodItemsCount: Int? = null,
)
