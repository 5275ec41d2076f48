package com.cytevel.delivery.merchant.feature.auth

import com.cytevel.delivery.merchant.core.common.UiText

data class LoginUiState(
    val login: String = "",
    val password: String = "",
    val loginError: UiText? = null,
    val passwordError: UiText? = null,
    val formError: UiText? = null,
    val isSubmitting: Boolean = false,
)
