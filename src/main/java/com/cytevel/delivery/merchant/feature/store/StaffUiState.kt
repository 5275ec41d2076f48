/*
 * The defaults describe a load that has not finished: staff is null, isLoading is true and no
 * error is set.
 */
package com.cytevel.delivery.merchant.feature.store

import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.domain.model.StaffMember

data class StaffUiState(
    val staff: List<StaffMember>? = null,
    val isLoading: Boolean = true,
    val error: UiText? = null,
    val busy: Boolean = false,
)
