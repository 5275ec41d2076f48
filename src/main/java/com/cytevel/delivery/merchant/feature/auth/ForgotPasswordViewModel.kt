package com.cytevel.delivery.merchant.feature.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.core.common.fieldError
import com.cytevel.delivery.merchant.core.common.formMessage
import com.cytevel.delivery.merchant.core.utils.Validators
import com.cytevel.delivery.merchant.domain.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Requests a password-reset email for the entered address. */
@HiltViewModel
class ForgotPasswordViewModel @Inject constructor(
    private val authRepository: AuthRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(ForgotPasswordUiState())
    val uiState: StateFlow<ForgotPasswordUiState> = _uiState.asStateFlow()

    fun onEmailChange(value: String) {
        _uiState.update { it.copy(email = value, emailError = null, formError = null) }
    }

    fun submit() {
        val current = _uiState.value
        if (current.isSubmitting) return
        if (!Validators.isValidEmail(current.email)) {
            _uiState.update { it.copy(emailError = UiText.Res(R.string.auth_error_email_invalid)) }
            return
        }

        _uiState.update { it.copy(isSubmitting = true, emailError = null, formError = null) }
        viewModelScope.launch {
            when (val result = authRepository.forgotPassword(current.email)) {
                is AppResult.Success -> _uiState.update { it.copy(isSubmitting = false, sent = true) }
                is AppResult.Failure -> _uiState.update {
                    it.copy(
                        isSubmitting = false,
                        emailError = result.error.fieldError("email"),
                        formError = result.error.formMessage(setOf("email")),
                    )
                }
            }
        }
    }
}
