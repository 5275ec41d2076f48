/*
 * Describes one food item as it arrives in JSON, decoded and encoded by kotlinx.serialization,
 * with snake_case keys mapped to camelCase properties and nested category and option-group objects
 * decoded through their own DTOs.
 */
package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Only id is required; any other missing key takes its default, so price becomes "0" and currency
 * "THB". Prices stay strings, and the translation fields stay raw JsonElement, so their shape is
 * not fixed here.
 */
@Serializable
data class FoodItemDto(
    val id: String,
    @SerialName("food_category_id") val foodCategoryId: String? = null,
    val name: String? = null,
    val description: String? = null,
    @SerialName("name_translations") val nameTranslations: JsonElement? = null,
    @SerialName("description_translations") val descriptionTranslations: JsonElement? = null,
    @SerialName("image_url") val imageUrl: String? = null,
    val price: String = "0",
    @SerialName("original_price") val originalPrice: String? = null,
    @SerialName("cost_price") val costPrice: String? = null,
    @SerialName("has_discount") val hasDiscount: Boolean = false,
    val currency: String = "THB",
    val status: String? = null,
    @SerialName("is_available") val isAvailable: Boolean = true,
    @SerialName("is_orderable") val isOrderable: Boolean = true,
    @SerialName("is_recommended") val isRecommended: Boolean = false,
    @SerialName("preparation_time") val preparationTime: Int? = null,
    @SerialName("sort_order") val sortOrder: Int = 0,
    @SerialName("total_sold") val totalSold: Int? = null,
    val category: FoodItemCategoryDto? = null,
    @SerialName("option_groups") val optionGroups: List<OptionGroupDto> = emptyList(),
)
