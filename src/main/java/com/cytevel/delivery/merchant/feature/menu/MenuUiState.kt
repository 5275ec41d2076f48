/*
 * Holds the menu screen's state in one immutable value: loaded items and categories, the category,
 * status and text filters, loading, refresh and error flags, per-entry toggle progress and
 * permission flags.
 */
package com.cytevel.delivery.merchant.feature.menu

import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.domain.model.MenuCategory
import com.cytevel.delivery.merchant.domain.model.MenuItem
import com.cytevel.delivery.merchant.domain.model.MenuPublishStatus

/**
 * Items default to null while categories default to an empty list, so an unset items list stays
 * distinct from an empty one.
 */
data class MenuUiState(
    val items: List<MenuItem>? = null,
    val categories: List<MenuCategory> = emptyList(),
    val selectedCategoryId: String? = null,
    val statusFilter: MenuPublishStatus? = null,
    val query: String = "",
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val error: UiText? = null,
    val fromCache: Boolean = false,
    val toggling: Set<String> = emptySet(),
    val canToggle: Boolean = false,
    val canEdit: Boolean = false,
    val canCreate: Boolean = false,
    val canManageCategories: Boolean = false,
    val canViewOptionGroups: Boolean = false,
    val isOffline: Boolean = false,
)
