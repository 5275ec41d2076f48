package com.cytevel.delivery.merchant.domain.model

/**
 * A menu category.
 */
data class MenuCategory(
    val id: String,
    val name: String,
    val nameTranslations: Map<String, String>,
    val isPlatformCategory: Boolean,
    val isActive: Boolean,
    val sortOrder: Int,
    val itemCount: Int?,
    /** The category slug. */
    val slug: String? = null
)
