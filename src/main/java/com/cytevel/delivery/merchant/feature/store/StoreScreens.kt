/*
 * Compose UI for a merchant's store profile, with read-only summary rows, image uploads and an
 * editable shop form backed by StoreProfileViewModel. StoreProfileScreen collects the view model's
 * StoreProfileUiState and forwards its message flow to onMessage. It then hands the state and
 * callbacks to three section composables, each drawn inside a SectionCard. Form edits go back
 * through viewModel.update with a copy of the state, and save() submits them. A location comes
 * either from the device, after a permission check, or from the map dialog through setLocation.
 * The screen and the form section share one saveable flag that opens that dialog.
 */
package com.cytevel.delivery.merchant.feature.store

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Map
import androidx.compose.material.icons.outlined.MyLocation
import androidx.compose.material.icons.outlined.Storefront
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.core.common.asString
import com.cytevel.delivery.merchant.core.ui.component.CytevelOutlinedButton
import com.cytevel.delivery.merchant.core.ui.component.CytevelPrimaryButton
import com.cytevel.delivery.merchant.core.ui.component.CytevelTextField
import com.cytevel.delivery.merchant.core.ui.component.ErrorState
import com.cytevel.delivery.merchant.core.ui.component.FormErrorBanner
import com.cytevel.delivery.merchant.core.ui.component.ImageSlot
import com.cytevel.delivery.merchant.core.ui.component.LabelValueRow
import com.cytevel.delivery.merchant.core.ui.component.LoadingState
import com.cytevel.delivery.merchant.core.ui.component.SectionCard
import com.cytevel.delivery.merchant.core.ui.component.StatusChip
import com.cytevel.delivery.merchant.core.ui.component.labelRes
import com.cytevel.delivery.merchant.core.ui.component.money
import com.cytevel.delivery.merchant.core.ui.component.rememberImagePicker
import com.cytevel.delivery.merchant.core.ui.component.tone
import com.cytevel.delivery.merchant.core.ui.theme.Spacing
import com.cytevel.delivery.merchant.core.utils.LatLng
import com.cytevel.delivery.merchant.domain.model.LocationLock
import com.cytevel.delivery.merchant.domain.model.Restaurant
import com.cytevel.delivery.merchant.domain.model.StoreImageType
import com.cytevel.delivery.merchant.feature.auth.MapPickerDialog
import java.math.BigDecimal
import java.util.Locale

// Store profile screen: wires the view model's state, message flow, location permission and
// image pickers, then lays out the top bar, the loading or error state, the three profile
// sections and the map picker dialog.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StoreProfileScreen(
    onBack: () -> Unit,
    onOpenHours: () -> Unit,
    onOpenStaff: () -> Unit,
    onMessage: (UiText) -> Unit,
    viewModel: StoreProfileViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so a
    // backgrounded screen does not recompose on state changes.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on the view model, so collection starts once and restarts only if a different view
    // model instance arrives; the onMessage captured at launch is the one used.
    LaunchedEffect(viewModel) { viewModel.messages.collect(onMessage) }
    // Re-pull the lock state whenever the screen resumes.
    LifecycleResumeEffect(viewModel) { viewModel.refreshLock(); onPauseOrDispose {} }
    // Copied to a local val so the null checks in the when below smart-cast it to non-null for the
    // else branch.
    val restaurant = uiState.restaurant

    // Picked images go to viewModel.uploadImage, which scales them for their slot.
    val pickLogo = rememberImagePicker { viewModel.uploadImage(StoreImageType.LOGO, it) }
    val pickCover = rememberImagePicker { viewModel.uploadImage(StoreImageType.COVER, it) }
    // Any single grant, fine or coarse, is enough to go on; if both are denied nothing happens and
    // no message is shown.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { granted ->
        if (granted.values.any { it }) viewModel.useCurrentLocation()
    }
    // Shared by the form's current-location button and the map dialog, so both ask for permission
    // the same way and only prompt when it is not already granted.
    val requestLocation: () -> Unit = {
        if (viewModel.locationPermissionGranted()) {
            viewModel.useCurrentLocation()
        } else {
            permissionLauncher.launch(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            )
        }
    }
    // Kept as a MutableState rather than only a delegate so storeProfileSectionContent can set
    // value to open the dialog; rememberSaveable keeps the dialog open across configuration
    // changes.
    val showMapState = rememberSaveable { mutableStateOf(false) }
    var showMap by showMapState

    Scaffold(
        containerColor = MaterialTheme.colorScheme.surfaceContainerLowest,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.store_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack, modifier = Modifier.testTag("back_button")) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
                    }
                },
            )
        },
    ) { padding ->
        // Wraps every branch. Pull-to-refresh uses uiState.isRefreshing, which is separate from the
        // full-screen uiState.isLoading.
        PullToRefreshBox(
            isRefreshing = uiState.isRefreshing,
            onRefresh = { viewModel.refresh() },
            modifier = Modifier.padding(padding).fillMaxSize(),
        ) {
        // Loading and error only replace the content while no restaurant is held; once one is
        // loaded, later loads keep showing it. Example: restaurant null, isLoading false and error
        // null gives ErrorState with the generic error_unexpected text.
        when {
            restaurant == null && uiState.isLoading -> LoadingState()
            // Retry calls load again, which is expected to set isLoading and reach the first
            // branch.
            restaurant == null -> ErrorState(
                (uiState.error ?: UiText.Res(R.string.error_unexpected)).asString(),
                onRetry = viewModel::load,
            )
            else -> Column(
                Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Spacing.lg),
                verticalArrangement = Arrangement.spacedBy(Spacing.lg),
            ) {
                // The first card is titled with the restaurant's own name rather than a fixed
                // label.
                SectionCard(restaurant.name) { hoursAndStaffSection(restaurant, onOpenHours, onOpenStaff, uiState) }
                SectionCard(stringResource(R.string.store_section_images)) {
                    imagesSection(restaurant, pickCover, uiState, pickLogo)
                }
                SectionCard(stringResource(R.string.store_section_info)) {
                    // rememberUpdatedState wraps the latest uiState in a State that is refreshed
                    // on every recomposition, and the section reads it through value.
                    storeProfileSectionContent(viewModel, showMapState, requestLocation, rememberUpdatedState(uiState))
                }

                // Trailing space so the last card is not flush with the bottom edge when scrolled
                // to the end.
                Spacer(Modifier.height(Spacing.lg))
            }
        }
        } // PullToRefreshBox
    }

    // Drawn outside the Scaffold, so the dialog overlays the whole screen and depends only on
    // uiState, not on a loaded restaurant.
    if (showMap) {
        // Without a stored location, anchor the map on the first zone that has coordinates.
        val anchorZone = uiState.serviceAreas.firstNotNullOfOrNull { zone ->
            if (zone.latitude != null && zone.longitude != null) LatLng(zone.latitude, zone.longitude) else null
        }
        // The start point falls back from the stored location to the first zone with both
        // coordinates, and then to null. Confirming stores the pick and closes; dismissing closes
        // without changing anything.
        MapPickerDialog(
            start = uiState.location ?: anchorZone,
            areas = uiState.serviceAreas,
            currentLocation = uiState.location,
            isLocating = uiState.isLocating,
            onRequestCurrentLocation = requestLocation,
            onConfirm = {
                viewModel.setLocation(it)
                showMap = false
            },
            onDismiss = { showMap = false },
            outsideAreaMessage = stringResource(R.string.store_error_outside_area),
        )
    }
}

// -------------------------------------------------------------------------------------
// Pieces
// -------------------------------------------------------------------------------------

// Status, rating and commission rows plus the entry points to the hours and staff screens.
@Composable
private fun ColumnScope.hoursAndStaffSection(
    restaurant: Restaurant,
    onOpenHours: () -> Unit,
    onOpenStaff: () -> Unit,
    uiState: StoreProfileUiState,
) {
    // Label and colour tone both derive from the same store status.
    StatusChip(stringResource(restaurant.storeStatus.labelRes()), restaurant.storeStatus.tone())

    // The rating is rounded to one decimal in the device locale, so 4.25 with 12 ratings shows
    // "4.3 (12)" in English and "4,3 (12)" where a comma is the decimal mark; %d needs an integer
    // count.
    LabelValueRow(
        label = stringResource(R.string.store_rating),
        value = String.format(
            Locale.getDefault(),
            "%.1f (%d)",
            restaurant.rating,
            restaurant.ratingCount,
        ),
    )

    // Shown only to users allowed to see finance, and only when the restaurant has a commission.
    restaurant.commission?.takeIf { uiState.canSeeFinance }?.let { commission ->
        LabelValueRow(
            label = stringResource(R.string.store_commission),
            value = commissionText(commission.type, commission.rate),
        )
    }

    // The hours entry is shown to every user, unlike the staff entry below.
    CytevelOutlinedButton(stringResource(R.string.hours_title), onOpenHours)

    // The staff entry is only offered to users allowed to manage staff.
    if (uiState.canManageStaff) {
        CytevelOutlinedButton(stringResource(R.string.staff_title), onOpenStaff)
    }
}

// Cover and logo pickers; uploads follow the edit permission.
@Composable
private fun ColumnScope.imagesSection(
    restaurant: Restaurant,
    pickCover: () -> Unit,
    uiState: StoreProfileUiState,
    pickLogo: () -> Unit,
) {
    // Upload rights are the same flag that governs editing the form.
    val canUpload = uiState.canEdit
    Text(stringResource(R.string.store_cover), style = MaterialTheme.typography.titleSmall)

    // Any upload in progress, of either the cover or the logo, disables both
    // slots, so only one image uploads at a time. Only the slot whose type matches
    // uiState.uploading shows as busy.
    ImageSlot(
        url = restaurant.coverUrl,
        placeholder = Icons.Outlined.Image,
        contentDescription = stringResource(R.string.store_change_cover),
        shape = MaterialTheme.shapes.medium,
        uploading = uiState.uploading == StoreImageType.COVER,
        onPick = if (canUpload && uiState.uploading == null) pickCover else null,
        modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f).testTag("store_cover"),
    )

    // The logo sits beside its label and hint instead of stacking like the cover.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Spacing.md),
    ) {
        ImageSlot(
            url = restaurant.logoUrl,
            placeholder = Icons.Outlined.Storefront,
            contentDescription = stringResource(R.string.store_change_logo),
            shape = CircleShape,
            uploading = uiState.uploading == StoreImageType.LOGO,
            onPick = if (canUpload && uiState.uploading == null) pickLogo else null,
            modifier = Modifier.size(96.dp).testTag("store_logo"),
        )
        // weight(1f) gives the text column whatever width is left after the 96 dp logo.
        Column(Modifier.weight(1f)) {
            Text(stringResource(R.string.store_logo), style = MaterialTheme.typography.titleSmall)
            // Editors see the upload hint; everyone else is told the profile is read-only.
            Text(
                stringResource(
                    if (uiState.canEdit) R.string.store_images_hint else R.string.store_read_only,
                ),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

// Body of the store profile section card: shop fields, auto-open switch,
// location block and the save or read-only footer.
@Composable
private fun ColumnScope.storeProfileSectionContent(
    viewModel: StoreProfileViewModel,
    showMap: MutableState<Boolean>,
    requestLocation: () -> Unit,
    uiState: State<StoreProfileUiState>,
) {
    // Form-level errors appear above the fields, apart from the per-field errors keyed by name
    // below.
    FormErrorBanner(uiState.value.formError)

    // Fields lock both for users without edit rights and, temporarily, while a save is running, so
    // values cannot change mid-request.
    val editable = uiState.value.canEdit && !uiState.value.isSaving

    // remember(viewModel) keeps the same callback instance across recompositions. Each edit
    // applies a copy of the state through update, and field errors are looked up by keys such as
    // "name", "phone" and "email".
    CytevelTextField(
        value = uiState.value.name,
        onValueChange = remember(viewModel) {
            { value: String -> viewModel.update { it.copy(name = value) } }
        },
        label = stringResource(R.string.register_field_shop_name),
        error = uiState.value.fieldErrors["name"],
        enabled = editable,
    )
    // Description and address look up no field error, so validation failures on them only reach
    // the form banner.
    CytevelTextField(
        value = uiState.value.description,
        onValueChange = remember(viewModel) {
            { value: String -> viewModel.update { it.copy(description = value) } }
        },
        label = stringResource(R.string.store_field_description),
        enabled = editable,
    )
    CytevelTextField(
        value = uiState.value.address,
        onValueChange = remember(viewModel) {
            { value: String -> viewModel.update { it.copy(address = value) } }
        },
        label = stringResource(R.string.register_field_shop_address),
        enabled = editable,
    )
    CytevelTextField(
        value = uiState.value.phone,
        onValueChange = remember(viewModel) {
            { value: String -> viewModel.update { it.copy(phone = value) } }
        },
        label = stringResource(R.string.register_field_shop_phone),
        error = uiState.value.fieldErrors["phone"],
        keyboardType = KeyboardType.Phone,
        enabled = editable,
    )
    CytevelTextField(
        value = uiState.value.email,
        onValueChange = remember(viewModel) {
            { value: String -> viewModel.update { it.copy(email = value) } }
        },
        label = stringResource(R.string.register_field_email),
        error = uiState.value.fieldErrors["email"],
        keyboardType = KeyboardType.Email,
        enabled = editable,
    )
    // Non-digits are dropped before storing, so typing "1a5 min" stores "15"; an empty entry stays
    // empty.
    CytevelTextField(
        value = uiState.value.preparationTime,
        onValueChange = remember(viewModel) {
            { value: String ->
                viewModel.update { it.copy(preparationTime = value.filter(Char::isDigit)) }
            }
        },
        label = stringResource(R.string.store_field_prep_time),
        error = uiState.value.fieldErrors["preparation_time"],
        helper = stringResource(R.string.store_prep_time_hint),
        keyboardType = KeyboardType.Number,
        enabled = editable,
    )
    // Unlike the preparation time, this value is stored as typed; the Decimal keyboard type only
    // changes the on-screen keyboard.
    CytevelTextField(
        value = uiState.value.minimumOrder,
        onValueChange = remember(viewModel) {
            { value: String -> viewModel.update { it.copy(minimumOrder = value) } }
        },
        label = stringResource(R.string.store_field_minimum_order),
        error = uiState.value.fieldErrors["minimum_order"],
        keyboardType = KeyboardType.Decimal,
        enabled = editable,
    )
    // The whole row is the toggle target with switch semantics, so tapping the label flips
    // auto-open too.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(
                value = uiState.value.autoOpen,
                enabled = editable,
                role = Role.Switch,
                onValueChange = remember(viewModel) {
                    { checked: Boolean -> viewModel.update { it.copy(autoOpen = checked) } }
                },
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(text = stringResource(R.string.store_field_auto_open))
            Text(
                text = stringResource(R.string.store_auto_open_hint),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // onCheckedChange is null so the Switch only displays the value and the row's toggleable
        // handles the tap, avoiding a second handler.
        Switch(checked = uiState.value.autoOpen, onCheckedChange = null, enabled = editable)
    }

    // Location: read-only summary plus pin picker and current-location actions.
    Text(
        text = stringResource(R.string.register_location_title),
        style = MaterialTheme.typography.titleSmall,
    )
    // Locale.US fixes the decimal point whatever the device language; latitude 3.1 and longitude
    // 101.68 show as "3.100000, 101.680000".
    Text(
        text = uiState.value.location?.let {
            String.format(Locale.US, "%.6f, %.6f", it.latitude, it.longitude)
        } ?: stringResource(R.string.register_location_none),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium,
    )
    // Flags a location that has been picked in this form.
    if (uiState.value.locationChanged) {
        Text(
            text = stringResource(R.string.store_location_changed),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.bodySmall,
        )
    }
    // Location validation errors arrive under the "latitude" key and are shown under the
    // coordinates.
    uiState.value.fieldErrors["latitude"]?.let {
        Text(
            text = it.asString(),
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodySmall,
        )
    }
    // Editors with a lock that is not editable see the locked notice, and editors with an editable
    // lock see the move hint. Without a lock, or without edit rights, neither is shown.
    val lock = uiState.value.locationLock
    if (uiState.value.canEdit && lock != null && !lock.editable) {
        LocationLockedNotice(lock)
    } else if (uiState.value.canEdit && lock != null) {
        Text(
            text = stringResource(R.string.store_location_move_hint),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
    // canMovePin gates both location buttons; the map button follows editable, and the device
    // button is also disabled while a location lookup runs.
    if (uiState.value.canMovePin) {
        Button(
            onClick = { showMap.value = true },
            modifier = Modifier.fillMaxWidth(),
            enabled = editable,
        ) {
            Icon(Icons.Outlined.Map, contentDescription = null)
            Spacer(Modifier.width(Spacing.sm))
            // The label asks to place a pin when none is stored and to move it once one exists.
            Text(
                stringResource(
                    if (uiState.value.location == null) R.string.register_pin_on_map
                    else R.string.register_move_pin,
                ),
            )
        }
        OutlinedButton(
            onClick = requestLocation,
            enabled = editable && !uiState.value.isLocating,
            modifier = Modifier.fillMaxWidth(),
        ) {
            Icon(Icons.Outlined.MyLocation, contentDescription = null)
            Spacer(Modifier.width(Spacing.sm))
            Text(
                stringResource(
                    if (uiState.value.isLocating) R.string.register_locating
                    else R.string.register_use_location,
                ),
            )
        }
    }

    // Only editors get a save button; its loading state mirrors isSaving, which also disables the
    // fields above.
    if (uiState.value.canEdit) {
        val onSaveClick = remember(viewModel) { { viewModel.save() } }
        CytevelPrimaryButton(
            text = stringResource(R.string.common_save),
            onClick = onSaveClick,
            loading = uiState.value.isSaving,
        )
    } else {
        Text(
            text = stringResource(R.string.store_read_only),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }

}

/**
 * A "percentage" or "percent" type formats the rate with two decimals and a percent sign, so 12.5
 * becomes "12.50%". Any other type is treated as an amount: BigDecimal(rate.toString()) goes
 * through the double's decimal string, so 0.1 stays 0.1 instead of its exact binary expansion,
 * before money formats it.
 */
@Composable
private fun commissionText(type: String, rate: Double): String = when (type) {
    "percentage", "percent" -> "%.2f%%".format(Locale.getDefault(), rate)
    else -> money(BigDecimal(rate.toString()))
}

// Unknown roles are shown with the plain staff label.
@Composable
internal fun staffRole(role: String): String {
    // Matching is exact and case-sensitive, so "Owner" or "admin" also fall to the staff label.
    return when (role) {
        "owner" -> stringResource(R.string.role_owner)
        "manager" -> stringResource(R.string.role_manager)
        else -> stringResource(R.string.role_staff)
    }
}

/**
 * A notice for a location lock that is not editable, showing the lock reason's message and, when
 * positive, the number of active orders.
 */
@Composable
private fun LocationLockedNotice(lock: LocationLock) {
    Surface(
        modifier =
            Modifier
                .fillMaxWidth()
                .testTag("location_locked"),
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.secondaryContainer,
        contentColor = MaterialTheme.colorScheme.onSecondaryContainer,
    ) {
        // Top alignment keeps the lock icon beside the first line when the message wraps to
        // several lines.
        Row(
            modifier = Modifier.padding(Spacing.md),
            verticalAlignment = Alignment.Top,
        ) {
            Icon(Icons.Outlined.Lock, contentDescription = null)
            Spacer(Modifier.width(Spacing.sm))
            Column(
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(locationLockMessage(lock.reason)),
                    style = MaterialTheme.typography.bodyMedium,
                )
                // The count is passed both as the plural selector and as the format argument, so 1
                // and 3 pick the singular and plural forms with the number filled in; zero shows
                // no line.
                if (lock.activeOrders > 0) {
                    Text(
                        text =
                            pluralStringResource(
                                R.plurals.store_location_active_orders,
                                lock.activeOrders,
                                lock.activeOrders,
                            ),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}
