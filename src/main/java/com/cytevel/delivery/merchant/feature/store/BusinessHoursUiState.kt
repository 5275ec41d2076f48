package com.cytevel.delivery.merchant.feature.store

import com.cytevel.delivery.merchant.core.common.UiText

/**
 * isLoading starts true and clears on the first fill or failed refresh.
 */
data class BusinessHoursUiState(
    val days: List<DaySchedule> = emptyList(),
    val canEdit: Boolean = false,
    val isLoading: Boolean = true,
    val isSaving: Boolean = false,
    val error: UiText? = null,
    val usesFallback: Boolean = false,
    /** True once the merchant edits anything, so a refresh can't wipe it. */
    val dirty: Boolean = false,
)
