/*
 * Keeps a profile edit form in a StateFlow, filled once from the repository's current user when
 * the view model is created. The UI changes fields through update, and save checks the form
 * locally before calling the repository. The repository's success or failure is then written back
 * into the same state. isSaving stops a second save from starting while one is still running.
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

@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val authRepository: AuthRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(ProfileUiState())
    val uiState: StateFlow<ProfileUiState> = _uiState.asStateFlow()

    init {
        // With no current user at creation, the state keeps its defaults and roleLabel stays null;
        // later changes to currentUser are not picked up.
        authRepository.currentUser.value?.let { user ->
            _uiState.value = ProfileUiState(
                name = user.name,
                email = user.email.orEmpty(),
                phone = user.phone.orEmpty(),
                roleLabel = if (user.isOwner) R.string.role_owner else R.string.role_staff,
            )
        }
    }

    fun update(transform: (ProfileUiState) -> ProfileUiState) {
        // Every edit clears formError and saved, so a saved screen goes back to editing as soon as
        // the user types again.
        _uiState.update { transform(it).copy(formError = null, saved = false) }
    }

    fun save() {
        val current = _uiState.value
        // Ignores repeated taps while a request is still running.
        if (current.isSaving) return

        val errors = buildMap {
            if (current.name.isBlank()) put("name", UiText.Res(R.string.register_error_name_required))
            // Email and phone are optional: blank values pass and only non-blank ones are checked.
            if (current.email.isNotBlank() && !Validators.isValidEmail(current.email)) {
                put("email", UiText.Res(R.string.auth_error_email_invalid))
            }
            if (current.phone.isNotBlank() && !Validators.isValidPhone(current.phone)) {
                put("phone", UiText.Res(R.string.auth_error_phone_invalid))
            }
        }
        if (errors.isNotEmpty()) {
            _uiState.update { it.copy(fieldErrors = errors) }
            return
        }

        _uiState.update { it.copy(fieldErrors = emptyMap(), isSaving = true) }
        viewModelScope.launch {
            // Sends the form as it was when save was called, so edits made during the request are
            // not included; blank email and phone go as null.
            val result = authRepository.updateProfile(
                name = current.name,
                email = current.email.ifBlank { null },
                phone = current.phone.takeIf { it.isNotBlank() }?.let(Validators::normalizePhone),
            )
            when (result) {
                is AppResult.Success -> {
                    _uiState.update { it.copy(isSaving = false, saved = true) }
                }
                is AppResult.Failure -> {
                    val error = result.error
                    // formMessage is given the same three field names that feed fieldErrors.
                    _uiState.update {
                        it.copy(
                            isSaving = false,
                            fieldErrors = listOf("name", "email", "phone").mapNotNull { field ->
                                error.fieldError(field)?.let { message -> field to message }
                            }.toMap(),
                            formError = error.formMessage(setOf("name", "email", "phone")),
                        )
                    }
                }
            }
        }
    }
}
