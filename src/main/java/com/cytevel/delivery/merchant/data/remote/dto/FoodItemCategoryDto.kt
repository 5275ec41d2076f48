/*
 * Minimal serializable category reference: id is required, and name is null when absent.
 */
package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class FoodItemCategoryDto(
    val id: String,
    val name: String? = null,
)
