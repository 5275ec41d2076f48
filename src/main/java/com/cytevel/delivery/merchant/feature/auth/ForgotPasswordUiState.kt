package com.cytevel.delivery.merchant.feature.auth

import com.cytevel.delivery.merchant.core.common.UiText

data class ForgotPasswordUiState(
    val email: String = "",
    val emailError: UiText? = null,
    val formError: UiText? = null,
    val isSubmitting: Boolean = false,
    val sent: Boolean = false,
)
