/*
 * Holds the Change Password form in one state flow, which the screen edits through update and
 * sends with submit. submit checks the three fields locally and calls the repository in
 * viewModelScope only when none fail, setting isSaving first. Success replaces the whole state
 * with a fresh one marked done, clearing the typed passwords. Failure clears isSaving and turns
 * the server's errors into field errors and a form message.
 */
package com.cytevel.delivery.merchant.feature.profile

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

/** The Change Password screen's holder: validates the form and submits it. */
@HiltViewModel
class ChangePasswordViewModel @Inject constructor(
    private val authRepository: AuthRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(ChangePasswordUiState())
    val uiState: StateFlow<ChangePasswordUiState> = _uiState.asStateFlow()

    fun update(transform: (ChangePasswordUiState) -> ChangePasswordUiState) {
        // Any edit clears formError, so a server message disappears once the user types, while
        // fieldErrors stay until the next submit.
        _uiState.update { transform(it).copy(formError = null) }
    }

    fun submit() {
        val current = _uiState.value
        // Ignores repeat taps while a request is running.
        if (current.isSaving) return

        // Keys match the field names used to read server errors below; an empty current password
        // plus a mismatched confirmation gives two entries.
        val errors = buildMap {
            if (current.current.isEmpty()) put("current_password", UiText.Res(R.string.auth_error_password_required))
            if (!Validators.isValidPassword(current.new)) put("password", UiText.Res(R.string.auth_error_password_rule))
            if (current.new != current.confirmation) put("password_confirmation", UiText.Res(R.string.auth_error_password_mismatch))
        }
        if (errors.isNotEmpty()) {
            _uiState.update { it.copy(fieldErrors = errors) }
            return
        }

        // isSaving is set before launching so the guard above sees it at once.
        _uiState.update { it.copy(isSaving = true, fieldErrors = emptyMap()) }
        viewModelScope.launch {
            // Sends the snapshot taken at the start, so edits made while saving are not sent.
            when (val result = authRepository.changePassword(current.current, current.new, current.confirmation)) {
                is AppResult.Success -> _uiState.value = ChangePasswordUiState(done = true)
                is AppResult.Failure -> {
                    val error = result.error
                    _uiState.update {
                        // Only current_password and password errors are mapped to fields;
                        // password_confirmation gets no server field error here.
                        it.copy(
                            isSaving = false,
                            fieldErrors = listOf("current_password", "password")
                                .mapNotNull { field -> error.fieldError(field)?.let { msg -> field to msg } }
                                .toMap(),
                            formError = error.formMessage(setOf("current_password", "password")),
                        )
                    }
                }
            }
        }
    }
}
