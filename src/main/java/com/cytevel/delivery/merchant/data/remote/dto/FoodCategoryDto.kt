package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Only id is required when decoding; omitted fields take these defaults, and an omitted
 * foodItemsCount stays null, not zero.
 */
@Serializable
data class FoodCategoryDto(
    val id: String,
    val name: String? = null,
    @kotlinx.serialization.SerialName("name_translations") val nameTranslations: kotlinx.serialization.json.JsonElement? = null,
    val slug: String? = null,
    @kotlinx.serialization.SerialName("is_platform_category") val isPlatformCategory: Boolean = false,
    @kotlinx.serialization.SerialName("sort_order") val sortOrder: Int = 0,
    @kotlinx.serialization.SerialName("is_active") val isActive: Boolean = true,
    @kotlinx.serialization.SerialName("food_items_count") val foodItemsCount: Int? = null,
)
