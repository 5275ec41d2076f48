package com.cytevel.delivery.merchant.feature.menu

import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.domain.model.OptionGroup

/** UI state for the option-groups screen. */
data class OptionGroupsUiState(
    val groups: List<OptionGroup>? = null,
    val isLoading: Boolean = true,
    val error: UiText? = null,
    val busy: Boolean = false,
    val canCreate: Boolean = false,
    val canUpdate: Boolean = false,
    val canDelete: Boolean = false,
)
