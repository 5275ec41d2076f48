/*
 * Drives the merchant sign-up screen by holding one immutable RegisterUiState in a StateFlow that
 * every action replaces through copy. On creation it fetches the selectable service areas. Form
 * edits, location picks and device-location reads update that state. submit validates the snapshot
 * locally, sends a MerchantRegistrationForm to AuthRepository, and then either emits a one-shot
 * registered event or spreads the server's field errors back onto the form. Errors are keyed by
 * the server's field names, so local and server errors land on the same inputs.
 */
package com.cytevel.delivery.merchant.feature.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.common.AppError
import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.core.common.ErrorMessageMapper
import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.core.common.fieldError
import com.cytevel.delivery.merchant.core.common.formMessage
import com.cytevel.delivery.merchant.core.utils.CurrentLocationProvider
import com.cytevel.delivery.merchant.core.utils.LatLng
import com.cytevel.delivery.merchant.core.utils.LocaleProvider
import com.cytevel.delivery.merchant.core.utils.Validators
import com.cytevel.delivery.merchant.core.utils.apiLanguage
import com.cytevel.delivery.merchant.domain.model.MerchantRegistrationForm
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

@HiltViewModel
class RegisterViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val locationProvider: CurrentLocationProvider,
    private val localeProvider: LocaleProvider,
) : ViewModel() {

    private val _uiState = MutableStateFlow(RegisterUiState())
    val uiState: StateFlow<RegisterUiState> = _uiState.asStateFlow()

    /**
     * The buffered channel keeps a success event until a collector arrives, and receiveAsFlow
     * hands each event to only one collector, so navigation is not replayed after rotation.
     */
    private val _registered = Channel<Unit>(Channel.BUFFERED)
    /** Emits once when sign-up succeeds. */
    val registered: Flow<Unit> = _registered.receiveAsFlow()

    init {
        // Options start loading as soon as the ViewModel exists, so the screen never has to
        // trigger the first fetch.
        loadOptions()
    }

    /** Loads (or reloads) the service-area list a merchant chooses from. */
    fun loadOptions() {
        // Resetting optionsError before the request means a retry hides the old error while it
        // loads.
        _uiState.update { it.copy(isLoadingOptions = true, optionsError = null) }
        viewModelScope.launch {
            when (val result = authRepository.registerOptions()) {
                is AppResult.Success -> _uiState.update {
                    it.copy(isLoadingOptions = false, serviceAreas = result.data.serviceAreas)
                }
                is AppResult.Failure -> _uiState.update {
                    it.copy(isLoadingOptions = false, optionsError = ErrorMessageMapper.toUiText(result.error))
                }
            }
        }
    }

    /**
     * Applies an edit from the form. Typing in any field also clears the form-level
     * server error banner, while per-field errors are cleared explicitly via [clearError].
     */
    fun update(transform: (RegisterUiState) -> RegisterUiState) {
        // formError is cleared after the transform runs, so a transform cannot set a form error
        // that survives this call.
        _uiState.update { transform(it).copy(formError = null) }
    }

    /** Clears a single field's error once the user starts correcting it. */
    fun clearError(field: String) {
        // Removing a key that is not in the map leaves the map unchanged.
        _uiState.update { it.copy(fieldErrors = it.fieldErrors - field) }
    }

    /** Whether location permission is already granted. */
    fun locationPermissionGranted(): Boolean = locationProvider.hasPermission()

    /** Records a location chosen by the merchant. */
    fun setLocation(location: LatLng) {
        // The service-area error is also displayed under latitude, so a new location clears all
        // three related errors before the next validation.
        _uiState.update {
            it.copy(
                location = location,
                fieldErrors = it.fieldErrors - "latitude" - "longitude" - "service_area_id",
            )
        }
    }

    /**
     * Reads the device's current location. When none is available, the previous
     * location is kept and an error is shown on `latitude`.
     */
    fun useCurrentLocation() {
        // Guards against starting a second location lookup while one is still running.
        if (_uiState.value.isLocating) return
        _uiState.update { it.copy(isLocating = true, fieldErrors = it.fieldErrors - "latitude") }
        viewModelScope.launch {
            val live = locationProvider.current()
            _uiState.update {
                // If the lookup returns null, the earlier pick is kept, so a failed refresh never
                // erases a location the merchant already chose.
                val resolved = live ?: it.location
                it.copy(
                    location = resolved,
                    isLocating = false,
                    fieldErrors = if (live == null) it.fieldErrors + (
                        "latitude" to UiText.Res(R.string.register_error_location_unavailable)
                        ) else it.fieldErrors,
                )
            }
        }
    }

    /** Validates the form, then registers and emits [registered] on success. */
    fun submit() {
        // The form is built from this snapshot, so edits made while the request is in flight are
        // not sent.
        val current = _uiState.value
        // Ignores repeated taps while a request is running.
        if (current.isSubmitting) return

        val errors = validate(current)
        if (errors.isNotEmpty()) {
            // Replaces the whole error map, so stale server errors disappear when local validation
            // fails.
            _uiState.update { it.copy(fieldErrors = errors) }
            return
        }

        // validate() has already guaranteed these are present, but smart-cast can't see that
        // across the function boundary, so re-bind them as non-null locals.
        val location = current.location ?: return
        val area = current.matchedArea ?: return

        _uiState.update { it.copy(isSubmitting = true, formError = null) }
        viewModelScope.launch {
            // A blank email or phone is sent as null, and phone is normalized only when present.
            // shopPhone is always normalized because validate requires it to be valid.
            val form = MerchantRegistrationForm(
                name = current.name,
                email = current.email.takeIf { it.isNotBlank() },
                phone = current.phone.takeIf { it.isNotBlank() }?.let(Validators::normalizePhone),
                password = current.password,
                passwordConfirmation = current.passwordConfirmation,
                shopName = current.shopName,
                shopPhone = Validators.normalizePhone(current.shopPhone),
                shopAddress = current.shopAddress,
                serviceAreaId = area.id,
                latitude = location.latitude,
                longitude = location.longitude,
                locale = localeProvider.apiLanguage(),
            )
            when (val result = authRepository.registerMerchant(form)) {
                is AppResult.Success -> {
                    // Credentials are no longer needed once registration succeeded.
                    _uiState.update {
                        it.copy(password = "", passwordConfirmation = "", isSubmitting = false)
                    }
                    // The event is sent only after the state is updated, so the collector sees
                    // cleared passwords and isSubmitting false.
                    _registered.send(Unit)
                }
                is AppResult.Failure -> _uiState.update {
                    // withServerErrors replaces fieldErrors entirely rather than merging, so only
                    // the latest server response is shown.
                    it.copy(isSubmitting = false).withServerErrors(result.error)
                }
            }
        }
    }

    /** Returns the per-field error map for [state]; empty means the form is submittable. */
    private fun validate(state: RegisterUiState): Map<String, UiText> = buildMap {
        // Keys match the server's field names, so the UI shows client and server errors through
        // the same lookup.
        if (state.name.isBlank()) {
            put("name", UiText.Res(R.string.register_error_name_required))
        }
        // This rule and the next can never both fire. This one needs a blank email, so an empty
        // email with an empty phone gives contact-required, while "abc" as the email gives
        // email-invalid.
        if (state.email.isBlank() && state.phone.isBlank()) {
            put("email", UiText.Res(R.string.register_error_contact_required))
        }
        if (state.email.isNotBlank() && !Validators.isValidEmail(state.email)) {
            put("email", UiText.Res(R.string.auth_error_email_invalid))
        }
        if (state.phone.isNotBlank() && !Validators.isValidPhone(state.phone)) {
            put("phone", UiText.Res(R.string.auth_error_phone_invalid))
        }
        if (!Validators.isValidPassword(state.password)) {
            put("password", UiText.Res(R.string.auth_error_password_rule))
        }
        // This is checked even when the password itself fails, so both errors can appear together.
        if (state.password != state.passwordConfirmation) {
            put("password_confirmation", UiText.Res(R.string.auth_error_password_mismatch))
        }
        if (state.shopName.isBlank()) {
            put("shop_name", UiText.Res(R.string.register_error_shop_name_required))
        }
        if (!Validators.isValidPhone(state.shopPhone)) {
            put("shop_phone", UiText.Res(R.string.auth_error_phone_invalid))
        }
        if (state.shopAddress.isBlank()) {
            put("shop_address", UiText.Res(R.string.register_error_address_required))
        }
        when {
            // when stops at the first match, so a missing location is reported as required and
            // never as outside the area.
            state.location == null -> put("latitude", UiText.Res(R.string.register_error_location_required))
            state.matchedArea == null -> put("latitude", UiText.Res(R.string.register_error_outside_area))
        }
        if (!state.acceptedTerms) {
            put("terms", UiText.Res(R.string.register_error_terms))
        }
    }

    /**
     * Maps server-side validation errors onto the form.
     * Service-area errors are shown on the `latitude` field.
     */
    private fun RegisterUiState.withServerErrors(error: AppError): RegisterUiState {
        // Because service_area_id comes before latitude in FIELDS and toMap keeps the last value
        // for a key, latitude's own server message wins when both are present.
        val serverErrors = FIELDS.mapNotNull { field ->
            error.fieldError(field)?.let { message ->
                (if (field == "service_area_id") "latitude" else field) to message
            }
        }.toMap()
        return copy(
            fieldErrors = serverErrors,
            formError = error.formMessage(FIELDS.toSet()),
        )
    }

    private companion object {
        /**
         * The order matters because withServerErrors depends on it when two fields map to the same
         * key.
         */
        val FIELDS = listOf(
            "name", "email", "phone", "password", "password_confirmation",
            "shop_name", "shop_phone", "shop_address", "service_area_id",
            "latitude", "longitude",
        )
    }
}
