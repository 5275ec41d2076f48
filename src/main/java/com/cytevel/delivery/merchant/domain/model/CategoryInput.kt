/*
 * Carries a category's localized name, slug, sort order and active flag.
 */
package com.cytevel.delivery.merchant.domain.model

data class CategoryInput(
    val name: LocalizedName,
    val slug: String,
    val sortOrder: Int,
    val isActive: Boolean,
)
