/*
 * Screen state for category management; categories stays null until the first successful load, and
 * busy plus the can flags gate edit actions.
 */
package com.cytevel.delivery.merchant.feature.menu

import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.domain.model.MenuCategory

data class CategoriesUiState(
    val categories: List<MenuCategory>? = null,
    val isLoading: Boolean = true,
    val error: UiText? = null,
    val busy: Boolean = false,
    val canCreate: Boolean = false,
    val canUpdate: Boolean = false,
    val canDelete: Boolean = false,
)
