package com.cytevel.delivery.merchant.feature.store

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.core.common.asString
import com.cytevel.delivery.merchant.core.ui.component.CytevelTopBar
import com.cytevel.delivery.merchant.core.ui.component.ErrorState
import com.cytevel.delivery.merchant.core.ui.component.LoadingState
import com.cytevel.delivery.merchant.core.ui.component.SectionCard
import com.cytevel.delivery.merchant.core.ui.component.rememberImagePicker
import com.cytevel.delivery.merchant.core.ui.theme.Spacing
import com.cytevel.delivery.merchant.core.utils.LatLng
import com.cytevel.delivery.merchant.domain.model.StoreImageType
import com.cytevel.delivery.merchant.feature.auth.MapPickerDialog

// Store profile screen: wires the view model's state, message flow, location permission and
// image pickers, then lays out the top bar, the loading or error state, the three profile
// sections and the map picker dialog.
@Composable
fun StoreProfileScreen(
    onBack: () -> Unit,
    onOpenHours: () -> Unit,
    onOpenStaff: () -> Unit,
    onMessage: (UiText) -> Unit,
    viewModel: StoreProfileViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on the view model, so the collection runs for the screen's lifetime and restarts only
    // if the instance changes.
    LaunchedEffect(viewModel) { viewModel.messages.collect(onMessage) }
    // Re-pull the lock state whenever the screen resumes.
    LifecycleResumeEffect(viewModel) { viewModel.refreshLock(); onPauseOrDispose {} }
    val restaurant = uiState.restaurant

    val pickLogo = rememberImagePicker { viewModel.uploadImage(StoreImageType.LOGO, it) }
    val pickCover = rememberImagePicker { viewModel.uploadImage(StoreImageType.COVER, it) }
    // Fine and coarse are requested together, and either grant is enough to read the location. If
    // both are denied, nothing happens.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { granted ->
        if (granted.values.any { it }) viewModel.useCurrentLocation()
    }
    // When permission is already held, the system dialog is skipped and the location is read
    // directly.
    val requestLocation: () -> Unit = {
        if (viewModel.locationPermissionGranted()) {
            viewModel.useCurrentLocation()
        } else {
            permissionLauncher.launch(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            )
        }
    }
    // Saveable, so the map dialog stays open across configuration changes.
    var showMap by rememberSaveable { mutableStateOf(false) }

    Column(Modifier.fillMaxSize()) {
        CytevelTopBar(title = stringResource(R.string.store_title), onBack = onBack)
        when {
            // The spinner appears only before the first restaurant arrives. Once one is loaded, a
            // later reload keeps the content on screen instead of swapping it for the loading
            // state.
            restaurant == null && uiState.isLoading -> LoadingState()
            // With no restaurant and no loading, this is a failed load. A null error falls back to
            // the generic message, and retry re-runs the full load.
            restaurant == null -> ErrorState(
                (uiState.error ?: UiText.Res(R.string.error_unexpected)).asString(),
                onRetry = viewModel::load,
            )
            else -> Column(
                Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Spacing.lg),
                verticalArrangement = Arrangement.spacedBy(Spacing.lg),
            ) {
                SectionCard(restaurant.name) { hoursAndStaffSection(restaurant, onOpenHours, onOpenStaff, uiState) }
                SectionCard(stringResource(R.string.store_section_images)) {
                    imagesSection(restaurant, pickCover, uiState, pickLogo)
                }
                SectionCard(stringResource(R.string.store_section_info)) {
                    infoSection(viewModel, { showMap = true }, requestLocation, uiState)
                }
            }
        }
    }

    if (showMap) {
        // Without a stored location, anchor the map on the first zone that has coordinates.
        val anchorZone = uiState.serviceAreas.firstNotNullOfOrNull { zone ->
            if (zone.latitude != null && zone.longitude != null) LatLng(zone.latitude, zone.longitude) else null
        }
        // The initial location may still be null when there is no stored location and no zone has
        // coordinates. Only confirm writes a location; dismiss closes the dialog and leaves it
        // unchanged.
        MapPickerDialog(
            initialLocation = uiState.location ?: anchorZone,
            serviceAreas = uiState.serviceAreas,
            selectedLocation = uiState.location,
            isLocating = uiState.isLocating,
            onUseCurrentLocation = requestLocation,
            onConfirm = {
                viewModel.setLocation(it)
                showMap = false
            },
            onDismiss = { showMap = false },
            outsideServiceAreaMessage = stringResource(R.string.store_error_outside_area),
        )
    }
}

// -------------------------------------------------------------------------------------
// Pieces
// -------------------------------------------------------------------------------------

// Summary rows plus the entry points to the hours and staff screens; the hours button is
// disabled while the schedule is locked.
@Composable
private fun ColumnScope.hoursAndStaffSection(
    restaurant: com.cytevel.delivery.merchant.domain.model.Restaurant,
    onOpenHours: () -> Unit,
    onOpenStaff: () -> Unit,
    uiState: StoreProfileUiState,
) {
    // Read once, so the button's enabled flag and the locked note always agree.
    val scheduleLocked = isScheduleLocked(uiState)
    ReadOnlyRow(stringResource(R.string.field_address), restaurant.address)
    ReadOnlyRow(stringResource(R.string.field_phone), restaurant.phoneNumber)
    // A null schedule for today is shown as closed.
    ReadOnlyRow(
        stringResource(R.string.store_hours_today_summary),
        restaurant.todaySchedule?.asText() ?: stringResource(R.string.store_closed),
    )
    FormSpacer(Spacing.sm)
    FormNote(stringResource(R.string.store_hours_edit_hint))
    FormButton(
        text = stringResource(R.string.store_manage_open_hours),
        onClick = onOpenHours,
        modifier = Modifier.fillMaxWidth(),
        variant = ButtonVariant.SECONDARY,
        enabled = !scheduleLocked,
    )
    if (scheduleLocked) {
        FormSpacer(Spacing.xs)
        FormNote(stringResource(R.string.store_hours_locked))
    }
    FormSpacer(Spacing.sm)
    // The count comes from the staff list in the UI state, not from the restaurant, so it reads 0
    // until staff are loaded.
    ReadOnlyRow(stringResource(R.string.store_staff_count), uiState.staff.size.toString())
    FormSpacer(Spacing.sm)
    FormButton(
        text = stringResource(R.string.store_manage_staff),
        onClick = onOpenStaff,
        modifier = Modifier.fillMaxWidth(),
        variant = ButtonVariant.SECONDARY,
    )
}

// Cover and logo pickers, disabled while the images are locked.
@Composable
private fun ColumnScope.imagesSection(
    restaurant: com.cytevel.delivery.merchant.domain.model.Restaurant,
    pickCover: () -> Unit,
    uiState: StoreProfileUiState,
    pickLogo: () -> Unit,
) {
    // One flag governs both pickers; cover and logo cannot be locked separately.
    val imageLocked = isImageLocked(uiState)
    ImagePickRow(
        label = stringResource(R.string.field_store_cover),
        imagePath = restaurant.coverImage,
        isUploading = uiState.isUploadingCover,
        enabled = !imageLocked,
        onPick = pickCover,
    )
    FormSpacer(Spacing.sm)
    ImagePickRow(
        label = stringResource(R.string.field_store_logo),
        imagePath = restaurant.logoImage,
        isUploading = uiState.isUploadingLogo,
        enabled = !imageLocked,
        onPick = pickLogo,
    )
    if (imageLocked) {
        FormSpacer(Spacing.xs)
        FormNote(stringResource(R.string.store_images_locked))
    }
}

// Name, about, location (the map opens when service areas exist, otherwise the current
// location is requested) and the save button.
@Composable
private fun ColumnScope.infoSection(
    viewModel: StoreProfileViewModel,
    onShowMap: () -> Unit,
    requestLocation: () -> Unit,
    uiState: StoreProfileUiState,
) {
    // Editing is disabled while loading, so loaded values do not overwrite in-progress input.
    FormField(
        value = uiState.name,
        onValueChange = viewModel::onNameChange,
        label = stringResource(R.string.field_store_name),
        enabled = !uiState.isLoading,
        isError = uiState.nameError != null,
        errorText = uiState.nameError?.asString(),
    )
    FormSpacer(Spacing.lg)
    FormField(
        value = uiState.about,
        onValueChange = viewModel::onAboutChange,
        label = stringResource(R.string.field_about),
        enabled = !uiState.isLoading,
        singleLine = false,
    )
    FormSpacer(Spacing.lg)
    // Whether the map or the current-location path is used is decided at click time from the
    // service areas then loaded. Passing null instead of a handler when canChooseLocation is false
    // leaves LocationSection nothing to call.
    LocationSection(
        location = uiState.location,
        storeName = uiState.restaurant?.name,
        address = uiState.restaurant?.address,
        isGeocoding = uiState.isLocating,
        onChoose = if (uiState.canChooseLocation) {
            { if (uiState.serviceAreas.isNotEmpty()) onShowMap() else requestLocation() }
        } else {
            null
        },
        banner = uiState.locationBanner?.asString(),
    )
    FormSpacer(Spacing.lg)
    // Disabled during saving and loading so a save cannot run twice or submit half-loaded fields.
    FormButton(
        text = stringResource(R.string.save_changes),
        onClick = viewModel::save,
        modifier = Modifier.fillMaxWidth(),
        enabled = !uiState.isSaving && !uiState.isLoading,
        isLoading = uiState.isSaving,
    )
}
