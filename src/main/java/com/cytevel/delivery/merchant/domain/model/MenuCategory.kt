package com.cytevel.delivery.merchant.domain.model

/**
 * 菜单分类
 */
data class MenuCategory(
    val id: String,
    val name: String,
    val nameTranslations: Map<String, String>,
    val isPlatformCategory: Boolean,
    val isActive: Boolean,
    val sortOrder: Int,
    val itemCount: Int?,
    /** 分类 slug */
    val slug: String? = null
)
