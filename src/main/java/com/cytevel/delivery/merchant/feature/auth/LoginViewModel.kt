package com.cytevel.delivery.merchant.feature.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.core.common.fieldError
import com.cytevel.delivery.merchant.core.common.formMessage
import com.cytevel.delivery.merchant.domain.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Signs a merchant in; the repository refuses non-merchant accounts and those without a restaurant. */
@HiltViewModel
class LoginViewModel @Inject constructor(
    private val authRepository: AuthRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    private val _loggedIn = Channel<Unit>(Channel.BUFFERED)
    /** Emits once when sign-in succeeds. */
    val loggedIn: Flow<Unit> = _loggedIn.receiveAsFlow()

    fun onLoginChange(value: String) {
        _uiState.update { it.copy(login = value, loginError = null, formError = null) }
    }

    fun onPasswordChange(value: String) {
        _uiState.update { it.copy(password = value, passwordError = null, formError = null) }
    }

    fun submit() {
        val current = _uiState.value
        if (current.isSubmitting) return

        val loginError = if (current.login.isBlank()) UiText.Res(R.string.auth_error_login_required) else null
        val passwordError = if (current.password.isEmpty()) UiText.Res(R.string.auth_error_password_required) else null
        if (loginError != null || passwordError != null) {
            _uiState.update { it.copy(loginError = loginError, passwordError = passwordError) }
            return
        }

        _uiState.update { it.copy(isSubmitting = true, loginError = null, passwordError = null, formError = null) }
        viewModelScope.launch {
            when (val result = authRepository.login(current.login, current.password)) {
                is AppResult.Success -> {
                    _uiState.update { it.copy(password = "", isSubmitting = false) }
                    _loggedIn.send(Unit)
                }
                is AppResult.Failure -> {
                    val error = result.error
                    _uiState.update {
                        it.copy(
                            isSubmitting = false,
                            loginError = error.fieldError("login"),
                            passwordError = error.fieldError("password"),
                            formError = error.formMessage(FIELDS),
                        )
                    }
                }
            }
        }
    }

    private companion object {
        val FIELDS = setOf("login", "password")
    }
}
