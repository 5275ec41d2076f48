package com.cytevel.delivery.merchant.feature.profile

import com.cytevel.delivery.merchant.core.common.UiText

/** The Change Password screen's screen-level state. */
data class ChangePasswordUiState(
    val current: String = "",
    val new: String = "",
    val confirmation: String = "",
    val fieldErrors: Map<String, UiText> = emptyMap(),
    val formError: UiText? = null,
    val isSaving: Boolean = false,
    val done: Boolean = false,
)
