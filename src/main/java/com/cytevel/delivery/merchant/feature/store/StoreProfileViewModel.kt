package com.cytevel.delivery.merchant.feature.store

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.core.common.ErrorMessageMapper
import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.core.common.fieldError
import com.cytevel.delivery.merchant.core.common.formMessage
import com.cytevel.delivery.merchant.core.utils.CurrentLocationProvider
import com.cytevel.delivery.merchant.core.utils.ImageKind
import com.cytevel.delivery.merchant.core.utils.ImageProcessor
import com.cytevel.delivery.merchant.core.utils.LatLng
import com.cytevel.delivery.merchant.core.utils.MoneyFormatter
import com.cytevel.delivery.merchant.core.utils.Validators
import com.cytevel.delivery.merchant.domain.model.Permissions
import com.cytevel.delivery.merchant.domain.model.Restaurant
import com.cytevel.delivery.merchant.domain.model.RestaurantUpdate
import com.cytevel.delivery.merchant.domain.model.StoreImageType
import com.cytevel.delivery.merchant.domain.repository.AuthRepository
import com.cytevel.delivery.merchant.domain.repository.RestaurantRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Drives the store profile screen.
 *
 * It seeds itself from the [RestaurantRepository]'s cached copy so the screen is never blank,
 * then refreshes. [save] validates the form locally for instant feedback, sends the update,
 * adopts the returned store, and surfaces the outcome as a one-shot message.
 */
@HiltViewModel
class StoreProfileViewModel @Inject constructor(
    private val repository: RestaurantRepository,
    private val authRepository: AuthRepository,
    private val imageProcessor: ImageProcessor,
    private val locationProvider: CurrentLocationProvider,
) : ViewModel() {

    private val _uiState = MutableStateFlow(StoreProfileUiState())
    val uiState: StateFlow<StoreProfileUiState> = _uiState.asStateFlow()

    private val _messages = Channel<UiText>(Channel.BUFFERED)
    val messages: Flow<UiText> = _messages.receiveAsFlow()

    init {
        // Seeds the form and permissions from the cached store before the network refresh below,
        // so the screen has content right away.
        repository.restaurant.value?.let(::fill)
        load()
        loadServiceArea()
        viewModelScope.launch {
            repository.restaurant.collect { latest ->
                if (latest != null) {
                    // Only `restaurant` is replaced here; the editable fields keep what the
                    // merchant typed. A same-id copy without a location lock keeps the previous
                    // lock.
                    _uiState.update { it.copy(restaurant = latest.withLockOf(it.restaurant)) }
                }
            }
        }
    }

    /** Re-fetches the store; the collector started in `init` picks up the new location lock. */
    fun refreshLock() {
        viewModelScope.launch { repository.refresh() }
    }

    /** Keeps the previous location lock when a copy of the same store arrives without one. */
    private fun Restaurant.withLockOf(previous: Restaurant?): Restaurant =
        if (locationLock == null && previous?.id == id) copy(locationLock = previous.locationLock) else this

    /** Resolves the store's service area from the registration service-area list. */
    private fun loadServiceArea() {
        viewModelScope.launch {
            // A failed options call leaves `serviceAreas` as it was, with no message.
            val options = (authRepository.registerOptions() as? AppResult.Success)?.data ?: return@launch
            // Read when the options arrive, so a load that finished first supplies the id. With no
            // store loaded yet, this waits for the first one to arrive.
            val areaId = _uiState.value.restaurant?.serviceAreaId
                ?: repository.restaurant.filterNotNull().first().serviceAreaId
            _uiState.update { state ->
                state.copy(serviceAreas = options.serviceAreas.filter { it.id == areaId })
            }
        }
    }

    /** Whether location already resolves — used to pick between requesting and reading. */
    fun locationPermissionGranted(): Boolean = locationProvider.hasPermission()

    /** Moves the pin and clears any location error. */
    fun setLocation(location: LatLng) {
        _uiState.update {
            // Location problems are always stored under the "latitude" key, so clearing it clears
            // any pin error.
            it.copy(location = location, fieldErrors = it.fieldErrors - "latitude")
        }
    }

    /**
     * Drops the pin at the device's current location. When no location resolves, the
     * coordinates the merchant had are kept exactly as they were and an explicit message
     * is shown on the location field.
     */
    fun useCurrentLocation() {
        // Ignores taps while a lookup is running, so two results can't race to set the pin.
        if (_uiState.value.isLocating) return
        _uiState.update { it.copy(isLocating = true) }
        viewModelScope.launch {
            val location = locationProvider.current()
            _uiState.update {
                it.copy(
                    isLocating = false,
                    location = location ?: it.location,
                    fieldErrors = if (location == null) {
                        it.fieldErrors + ("latitude" to UiText.Res(R.string.register_error_location_unavailable))
                    } else {
                        it.fieldErrors
                    },
                )
            }
        }
    }

    /**
     * Replaces the logo/cover: [imageProcessor] prepares the picked URI first, then the
     * upload lands through the repository and the returned store becomes the profile.
     * While it's in flight [StoreProfileUiState.uploading] holds the type that's uploading;
     * a second request is dropped rather than queued behind the first.
     */
    fun uploadImage(type: StoreImageType, uri: Uri) {
        // Any upload in flight blocks every other, whichever image type it is.
        if (_uiState.value.uploading != null) return
        _uiState.update { it.copy(uploading = type) }
        viewModelScope.launch {
            val upload = imageProcessor.prepare(
                uri,
                if (type == StoreImageType.LOGO) ImageKind.LOGO else ImageKind.COVER,
            )
            if (upload == null) {
                // `uploading` is cleared before the message is sent, so the UI is usable again
                // even if the message waits in the buffer.
                _uiState.update { it.copy(uploading = null) }
                _messages.send(UiText.Res(R.string.image_error_read))
                return@launch
            }
            val result = repository.uploadImage(type, upload)
            _uiState.update {
                it.copy(
                    restaurant = (result as? AppResult.Success)?.data ?: it.restaurant,
                    uploading = null,
                )
            }
            _messages.send(
                when (result) {
                    is AppResult.Success -> UiText.Res(
                        if (type == StoreImageType.LOGO) R.string.store_logo_saved else R.string.store_cover_saved,
                    )
                    is AppResult.Failure -> result.error.fieldError("image") ?: ErrorMessageMapper.toUiText(result.error)
                },
            )
        }
    }

    /** Pull-to-refresh: reloads the store while the indicator shows. */
    fun refresh() {
        _uiState.update { it.copy(isRefreshing = true) }
        load()
    }

    /** Reloads the store from the repository. */
    fun load() {
        viewModelScope.launch {
            when (val result = repository.refresh()) {
                is AppResult.Success -> fill(result.data)
                is AppResult.Failure -> _uiState.update {
                    // The previously seeded store stays in place; only the loading flag and error
                    // change.
                    it.copy(isLoading = false, isRefreshing = false, error = ErrorMessageMapper.toUiText(result.error))
                }
            }
        }
    }

    /** (Re)fills the editable fields — and the permissions and immutables — from [restaurant]. */
    private fun fill(restaurant: Restaurant) {
        // Permissions are read at fill time. With no signed-in user, every permission flag is
        // false.
        val user = authRepository.currentUser.value
        _uiState.update { state ->
            state.copy(
                restaurant = restaurant,
                isLoading = false,
                isRefreshing = false,
                error = null,
                canEdit = user?.can(Permissions.RESTAURANT_UPDATE) == true,
                canManageStaff = user?.can(Permissions.RESTAURANT_MANAGE_STAFF) == true,
                canSeeFinance = user?.canSeeFinance == true,
                name = restaurant.nameTranslations["th"] ?: restaurant.name,
                description = restaurant.descriptionTranslations["th"]
                    ?: restaurant.description.orEmpty(),
                address = restaurant.addressTranslations["th"]
                    ?: restaurant.address.orEmpty(),
                phone = restaurant.phone.orEmpty(),
                email = restaurant.email.orEmpty(),
                preparationTime = restaurant.preparationTime?.toString().orEmpty(),
                minimumOrder = restaurant.minimumOrder.stripTrailingZeros().toPlainString(),
                autoOpen = restaurant.autoOpenBySchedule,
                location = restaurant.latitude?.let { lat ->
                    restaurant.longitude?.let { lng -> LatLng(lat, lng) }
                },
            )
        }
    }

    fun update(transform: (StoreProfileUiState) -> StoreProfileUiState) {
        // Any edit clears the form-level error, but field errors stay until the next save or
        // location change.
        _uiState.update { transform(it).copy(formError = null) }
    }

    fun save() {
        // This snapshot is what gets sent; edits made while saving are not included.
        val state = _uiState.value
        // Prevents double submission, and nothing is saved before a store has loaded.
        if (state.isSaving || state.restaurant == null) return
        // Blank means "no value". Non-blank text that isn't an integer also becomes null, and the
        // check below flags it.
        val prepTime = state.preparationTime.trim().ifEmpty { null }?.toIntOrNull()
        val minimumOrder = MoneyFormatter.parse(state.minimumOrder)

        val errors = buildMap {
            if (state.name.isBlank()) put("name", UiText.Res(R.string.register_error_shop_name_required))
            if (!Validators.isValidPhone(state.phone)) put("phone", UiText.Res(R.string.auth_error_phone_invalid))
            if (state.email.isNotBlank() && !Validators.isValidEmail(state.email)) {
                put("email", UiText.Res(R.string.auth_error_email_invalid))
            }
            // The range is inclusive: 0 and 480 are both accepted.
            if (state.preparationTime.isNotBlank() && (prepTime == null || prepTime !in 0..480)) {
                put("preparation_time", UiText.Res(R.string.menu_error_prep_time))
            }
            // Zero is allowed as a minimum order; only negative or unparseable values are
            // rejected.
            if (minimumOrder == null || minimumOrder.signum() < 0) {
                put("minimum_order", UiText.Res(R.string.menu_error_price))
            }
        }
        if (errors.isNotEmpty()) {
            // Replaces all earlier field errors with this run's errors.
            _uiState.update { it.copy(fieldErrors = errors) }
            return
        }

        _uiState.update { it.copy(fieldErrors = emptyMap(), isSaving = true) }
        viewModelScope.launch {
            val update = RestaurantUpdate(
                nameTh = state.name,
                descriptionTh = state.description,
                addressTh = state.address,
                phone = Validators.normalizePhone(state.phone),
                email = state.email,
                preparationTime = prepTime,
                minimumOrder = minimumOrder,
                autoOpenBySchedule = state.autoOpen,
                latitude = state.location?.takeIf { state.locationChanged && state.canMovePin }?.latitude,
                longitude = state.location?.takeIf { state.locationChanged && state.canMovePin }?.longitude,
            )
            when (val result = repository.update(update)) {
                is AppResult.Success -> {
                    // The response becomes the profile, so the view reflects the backend's
                    // view of the row.
                    fill(result.data)
                    // `fill` does not touch `isSaving`, so it is cleared separately after the form
                    // is refilled.
                    _uiState.update { it.copy(isSaving = false) }
                    _messages.send(UiText.Res(R.string.store_saved))
                }
                is AppResult.Failure -> {
                    val locationError = result.error.locationError()
                    if (locationError != null) {
                        // The backend rejected the pin: reload the store and show the error
                        // on the location field.
                        repository.refresh()
                        _uiState.update {
                            it.copy(
                                fieldErrors = mapOf("latitude" to locationError),
                                isSaving = false,
                            )
                        }
                    } else {
                        // A field error may arrive under the flat column key or under
                        // `<column>.th`, so both are tried; `latitude` covers a rejected pin.
                        val fieldKeys = listOf("name", "phone", "email", "preparation_time", "minimum_order", "latitude")
                        // Errors on these keys go to their fields; `formMessage` gets these keys
                        // so it can leave them out of the form-level message.
                        _uiState.update {
                            it.copy(
                                fieldErrors = fieldKeys.mapNotNull { key ->
                                    (result.error.fieldError(key) ?: result.error.fieldError("$key.th"))
                                        ?.let { key to it }
                                }.toMap(),
                                formError = result.error.formMessage(fieldKeys.toSet()),
                                isSaving = false,
                            )
                        }
                    }
                }
            }
        }
    }
}
