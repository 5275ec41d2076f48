/*
 * Renders the merchant sign-in, password-reset request and merchant-registration screens in
 * Compose. Each screen composable gets its view model from Hilt and collects `uiState` with
 * lifecycle awareness. It sends every user edit or action back to the view model as a callback.
 * Leaving a screen happens in two ways: one-shot flows (`loggedIn`, `registered`) collected in a
 * `LaunchedEffect`, or caller-supplied lambdas such as `onBack`. Registration picks among a
 * loading view, a retryable error and the full form, based on how service-area options loaded. It
 * routes the shop location through a permission check, the current-location lookup or a map picker
 * dialog, and each route ends in a view model update.
 */
package com.cytevel.delivery.merchant.feature.auth

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Map
import androidx.compose.material.icons.outlined.MyLocation
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.common.asString
import com.cytevel.delivery.merchant.core.ui.component.CytevelOutlinedButton
import com.cytevel.delivery.merchant.core.ui.component.CytevelPasswordField
import com.cytevel.delivery.merchant.core.ui.component.CytevelPrimaryButton
import com.cytevel.delivery.merchant.core.ui.component.CytevelTextField
import com.cytevel.delivery.merchant.core.ui.component.CytevelTopBar
import com.cytevel.delivery.merchant.core.ui.component.BrandMark
import com.cytevel.delivery.merchant.core.ui.component.ErrorState
import com.cytevel.delivery.merchant.core.ui.component.FormErrorBanner
import com.cytevel.delivery.merchant.core.ui.component.FormInfoBanner
import com.cytevel.delivery.merchant.core.ui.component.FormScaffold
import com.cytevel.delivery.merchant.core.ui.component.LoadingState
import com.cytevel.delivery.merchant.core.ui.theme.Spacing
import java.util.Locale

/**
 * Connects `LoginViewModel` to the stateless `LoginContent`. The default argument resolves the
 * view model through Hilt, and a caller can pass its own instance instead.
 */
@Composable
fun LoginScreen(
    onLoggedIn: () -> Unit,
    onForgotPassword: () -> Unit,
    onRegister: () -> Unit,
    extraContent: @Composable () -> Unit = {},
    viewModel: LoginViewModel = hiltViewModel(),
) {
    // `collectAsStateWithLifecycle` collects only while the lifecycle is at least STARTED, so
    // state changes are not gathered while the screen is in the background.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on `viewModel`, so the collector starts once per view model instance rather than on
    // every recomposition. Each value emitted by `loggedIn` calls `onLoggedIn` exactly once, and
    // the emitted value itself is ignored.
    LaunchedEffect(viewModel) {
        viewModel.loggedIn.collect { onLoggedIn() }
    }
    LoginContent(
        state = state,
        onLoginChange = viewModel::onLoginChange,
        onPasswordChange = viewModel::onPasswordChange,
        onSubmit = viewModel::submit,
        onForgotPassword = onForgotPassword,
        onRegister = onRegister,
        extraContent = extraContent,
    )
}

/**
 * Stateless renderer: everything shown comes from `state`, and every action goes out through a
 * callback. While `isSubmitting` is true, the two fields and the register button get `enabled =
 * false`, but the forgot-password link stays clickable.
 */
@Composable
fun LoginContent(
    state: LoginUiState,
    onLoginChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onForgotPassword: () -> Unit,
    onRegister: () -> Unit,
    extraContent: @Composable () -> Unit = {},
) {
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        // The insets are applied before `verticalScroll`, so the scrollable viewport itself
        // shrinks away from system bars and the keyboard. The xl padding comes after the scroll
        // modifier, so it sits inside the scrolled content and scrolls with it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .safeDrawingPadding()
                .imePadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = Spacing.xl, vertical = Spacing.xl),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The form is capped at 480dp and centred by the outer column, so on wide screens it
            // stays a narrow strip. `spacedBy(md)` puts a gap between every pair of children,
            // including the `Spacer`s. For example, the sm spacer below actually separates the
            // tagline from the banner by md + sm + md.
            Column(
                modifier = Modifier.widthIn(max = 480.dp).fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(Spacing.md),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(Modifier.height(Spacing.lg))
                BrandMark(size = 80.dp)
                Text(
                    stringResource(R.string.login_title),
                    style = MaterialTheme.typography.headlineMedium,
                    textAlign = TextAlign.Center,
                )
                Text(
                    stringResource(R.string.app_tagline),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(Spacing.sm))

                // Form-wide errors appear here, above the fields. They are kept apart from the
                // per-field `loginError` and `passwordError` shown under each input.
                FormErrorBanner(state.formError)

                // The test tags on this field, the password field and the submit button give
                // Compose UI tests stable handles for finding these nodes.
                CytevelTextField(
                    value = state.login,
                    onValueChange = onLoginChange,
                    label = stringResource(R.string.login_field_login),
                    error = state.loginError,
                    enabled = !state.isSubmitting,
                    keyboardType = KeyboardType.Email,
                    modifier = Modifier.testTag("login_field"),
                )
                // Uses `ImeAction.Done` together with `onImeAction = onSubmit`, so pressing Done
                // on the keyboard runs the same submit path as the button.
                CytevelPasswordField(
                    value = state.password,
                    onValueChange = onPasswordChange,
                    label = stringResource(R.string.login_field_password),
                    error = state.passwordError,
                    enabled = !state.isSubmitting,
                    imeAction = ImeAction.Done,
                    onImeAction = onSubmit,
                    modifier = Modifier.testTag("password_field"),
                )
                // `align(End)` overrides the column's centre alignment for this link only.
                TextButton(onClick = onForgotPassword, modifier = Modifier.align(Alignment.End)) {
                    Text(stringResource(R.string.login_forgot_password))
                }

                CytevelPrimaryButton(
                    text = stringResource(R.string.login_submit),
                    onClick = onSubmit,
                    loading = state.isSubmitting,
                    modifier = Modifier.testTag("login_submit"),
                )

                Spacer(Modifier.height(Spacing.sm))
                Text(stringResource(R.string.login_no_shop), style = MaterialTheme.typography.bodyMedium)
                CytevelOutlinedButton(
                    text = stringResource(R.string.login_register),
                    onClick = onRegister,
                    enabled = !state.isSubmitting,
                )
                // Caller-provided slot, drawn last inside the width-capped column; it defaults to
                // nothing.
                extraContent()
            }
        }
    }
}

/**
 * Emits no one-shot event. Success is the `sent` flag in state, which swaps the form for a
 * confirmation banner. The user leaves only through `onBack`, from either the top bar or the
 * back-to-login button.
 */
@Composable
fun ForgotPasswordScreen(
    onBack: () -> Unit,
    viewModel: ForgotPasswordViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    FormScaffold(title = stringResource(R.string.forgot_title), onBack = onBack) {
        Text(
            stringResource(R.string.forgot_description),
            style = MaterialTheme.typography.bodyMedium,
        )
        if (state.sent) {
            // The address is trimmed only for display here; `state.email` itself still holds
            // whatever was typed.
            FormInfoBanner(stringResource(R.string.forgot_sent, state.email.trim()))
            CytevelPrimaryButton(
                text = stringResource(R.string.forgot_back_to_login),
                onClick = onBack,
            )
        } else {
            // Form shown until the request succeeds. Both the keyboard Done action and the button
            // call `viewModel.submit`.
            FormErrorBanner(state.formError)
            CytevelTextField(
                value = state.email,
                onValueChange = viewModel::onEmailChange,
                label = stringResource(R.string.forgot_field_email),
                error = state.emailError,
                keyboardType = KeyboardType.Email,
                imeAction = ImeAction.Done,
                onImeAction = viewModel::submit,
            )
            CytevelPrimaryButton(
                text = stringResource(R.string.forgot_submit),
                onClick = viewModel::submit,
                loading = state.isSubmitting,
            )
        }
    }
}

/**
 * Registration screen. `registered` works like `loggedIn` on the login screen: each emission calls
 * `onRegistered` once, and the collector is tied to this view model instance.
 */
@Composable
fun RegisterMerchantScreen(
    onBack: () -> Unit,
    onRegistered: () -> Unit,
    onOpenTerms: () -> Unit,
    viewModel: RegisterViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    LaunchedEffect(viewModel) {
        viewModel.registered.collect { onRegistered() }
    }

    // The launcher callback receives a map from permission name to granted flag. Fine or coarse
    // location alone is enough to call `useCurrentLocation`; if both are denied, nothing happens
    // and no error is shown.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { granted ->
        if (granted.values.any { it }) viewModel.useCurrentLocation()
    }
    // Shared by the form's current-location button and the map dialog. When the view model reports
    // the permission is already held, the system prompt is skipped and the location is requested
    // right away.
    fun requestCurrentLocation() {
        if (viewModel.locationPermissionGranted()) {
            viewModel.useCurrentLocation()
        } else {
            permissionLauncher.launch(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            )
        }
    }

    when {
        // Branch order matters. Loading wins first. The error view appears only when loading
        // failed and no service areas are present. If areas are already loaded, a later
        // `optionsError` does not block the form, which falls through to `else`.
        state.isLoadingOptions -> Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            CytevelTopBar(title = stringResource(R.string.register_title), onBack = onBack)
            LoadingState()
        }
        state.optionsError != null && state.serviceAreas.isEmpty() -> Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            CytevelTopBar(title = stringResource(R.string.register_title), onBack = onBack)
            // The `!!` is reached only in this branch, whose condition already checked
            // `optionsError != null`. Retry runs `loadOptions` again.
            ErrorState(state.optionsError!!.asString(), onRetry = viewModel::loadOptions)
        }
        else -> {
            FormScaffold(title = stringResource(R.string.register_title), onBack = onBack) {
                Text(
                    stringResource(R.string.register_description),
                    style = MaterialTheme.typography.bodyMedium,
                )
                FormErrorBanner(state.formError)

                Text(
                    text = stringResource(R.string.register_section_owner),
                    modifier = Modifier.padding(top = Spacing.md),
                    style = MaterialTheme.typography.titleMedium,
                )
                // Every field follows one pattern: copy the new value into state, then clear its
                // error. The string key passed to `clearError` must equal the key read from
                // `fieldErrors`, or an old error stays visible. For example,
                // `passwordConfirmation` uses "password_confirmation". The first three arguments
                // are positional: value, change handler, label.
                CytevelTextField(
                    state.name,
                    { value -> viewModel.update { it.copy(name = value) }; viewModel.clearError("name") },
                    stringResource(R.string.register_field_name),
                    error = state.fieldErrors["name"],
                )
                CytevelTextField(
                    state.email,
                    { value -> viewModel.update { it.copy(email = value) }; viewModel.clearError("email") },
                    stringResource(R.string.register_field_email),
                    error = state.fieldErrors["email"],
                    keyboardType = KeyboardType.Email,
                )
                CytevelTextField(
                    state.phone,
                    { value -> viewModel.update { it.copy(phone = value) }; viewModel.clearError("phone") },
                    stringResource(R.string.register_field_phone),
                    error = state.fieldErrors["phone"],
                    helper = stringResource(R.string.register_contact_hint),
                    keyboardType = KeyboardType.Phone,
                )
                // The helper line shows the password rule hint under the field, while
                // `fieldErrors["password"]` carries any error.
                CytevelPasswordField(
                    state.password,
                    { value -> viewModel.update { it.copy(password = value) }; viewModel.clearError("password") },
                    stringResource(R.string.register_field_password),
                    error = state.fieldErrors["password"],
                    helper = stringResource(R.string.auth_password_rule_hint),
                )
                CytevelPasswordField(
                    state.passwordConfirmation,
                    { value -> viewModel.update { it.copy(passwordConfirmation = value) }; viewModel.clearError("password_confirmation") },
                    stringResource(R.string.register_field_password_confirm),
                    error = state.fieldErrors["password_confirmation"],
                )

                Text(
                    text = stringResource(R.string.register_section_shop),
                    modifier = Modifier.padding(top = Spacing.md),
                    style = MaterialTheme.typography.titleMedium,
                )
                CytevelTextField(
                    state.shopName,
                    { value -> viewModel.update { it.copy(shopName = value) }; viewModel.clearError("shop_name") },
                    stringResource(R.string.register_field_shop_name),
                    error = state.fieldErrors["shop_name"],
                )
                CytevelTextField(
                    state.shopPhone,
                    { value -> viewModel.update { it.copy(shopPhone = value) }; viewModel.clearError("shop_phone") },
                    stringResource(R.string.register_field_shop_phone),
                    error = state.fieldErrors["shop_phone"],
                    keyboardType = KeyboardType.Phone,
                )
                CytevelTextField(
                    state.shopAddress,
                    { value -> viewModel.update { it.copy(shopAddress = value) }; viewModel.clearError("shop_address") },
                    stringResource(R.string.register_field_shop_address),
                    error = state.fieldErrors["shop_address"],
                    singleLine = false,
                )

                // Location — tap into the map to pin the shop.
                var showMap by rememberSaveable { mutableStateOf(false) }
                Text(
                    stringResource(R.string.register_location_title),
                    style = MaterialTheme.typography.titleSmall,
                )
                // Coordinates are formatted to six decimals with `Locale.US`, so the separator is
                // always a dot whatever the device locale. For example, (1.5, 103.25) shows as
                // "1.500000, 103.250000". With no location, the "none" string is shown.
                Text(
                    state.location?.let { "%.6f, %.6f".format(Locale.US, it.latitude, it.longitude) }
                        ?: stringResource(R.string.register_location_none),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // The detected service area name is shown only when `matchedArea` is non-null.
                state.matchedArea?.let { area ->
                    Text(
                        text = stringResource(R.string.register_area_detected, area.name),
                        style = MaterialTheme.typography.titleSmall,
                        color = MaterialTheme.colorScheme.primary,
                    )
                }
                // Errors on latitude and longitude share one line. When both exist, the latitude
                // error is shown and the longitude one is hidden.
                val locationError = state.fieldErrors["latitude"] ?: state.fieldErrors["longitude"]
                if (locationError != null) {
                    Text(
                        locationError.asString(),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.error,
                    )
                }
                // Opens the map picker by setting `showMap`. That flag is held with
                // `rememberSaveable`, so an open dialog survives configuration changes. The label
                // switches from "pin" to "move pin" once a location exists.
                Button(
                    onClick = { showMap = true },
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Icon(Icons.Outlined.Map, contentDescription = null)
                    // A padding-only `Spacer` in a `Row` is used as a horizontal gap of twice
                    // `Spacing.xs` between icon and text.
                    Spacer(Modifier.padding(horizontal = Spacing.xs))
                    Text(
                        stringResource(
                            if (state.location == null) R.string.register_pin_on_map
                            else R.string.register_move_pin,
                        ),
                    )
                }
                // Disabled while `isLocating`, so this button cannot start a second lookup during
                // one in progress. Its label switches to the locating text in the meantime.
                OutlinedButton(
                    onClick = { requestCurrentLocation() },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !state.isLocating,
                ) {
                    Icon(Icons.Outlined.MyLocation, contentDescription = null)
                    Spacer(Modifier.padding(horizontal = Spacing.xs))
                    Text(
                        stringResource(
                            if (state.isLocating) R.string.register_locating
                            else R.string.register_use_location,
                        ),
                    )
                }
                Text(
                    stringResource(R.string.register_location_hint),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )

                // The dialog opens at `state.mapStart` and shows the service areas and any current
                // pin. Confirm stores the chosen point through `setLocation`, then closes. Dismiss
                // closes without changing state. Its own current-location request goes through the
                // same permission path as the form button.
                if (showMap) {
                    MapPickerDialog(
                        start = state.mapStart,
                        areas = state.serviceAreas,
                        currentLocation = state.location,
                        isLocating = state.isLocating,
                        onRequestCurrentLocation = { requestCurrentLocation() },
                        onConfirm = { point ->
                            viewModel.setLocation(point)
                            showMap = false
                        },
                        onDismiss = { showMap = false },
                    )
                }

                // The whole row is toggleable with `Role.Checkbox`, and the `Checkbox` gets
                // `onCheckedChange = null`. So the row is one touch target, and accessibility
                // services announce it as a single checkbox. Toggling also clears the "terms"
                // error.
                Row(
                    modifier = Modifier.fillMaxWidth().toggleable(
                        value = state.acceptedTerms,
                        onValueChange = { accepted ->
                            viewModel.update { it.copy(acceptedTerms = accepted) }
                            viewModel.clearError("terms")
                        },
                        role = Role.Checkbox,
                    ),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Checkbox(checked = state.acceptedTerms, onCheckedChange = null)
                    Text(stringResource(R.string.register_accept_terms), modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
                }
                // The terms link is a separate button next to the checkbox row, so opening the
                // terms does not toggle acceptance.
                TextButton(onClick = onOpenTerms) { Text(stringResource(R.string.settings_terms)) }
                // The terms error is shown below the link rather than inside the row, so it does
                // not change the row's touch target.
                val termsError = state.fieldErrors["terms"]
                if (termsError != null) {
                    Text(
                        termsError.asString(),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.error,
                    )
                }

                // `navigationBarsPadding` lifts the last control above the system navigation bar
                // at the bottom of the form.
                CytevelPrimaryButton(
                    text = stringResource(R.string.register_submit),
                    onClick = viewModel::submit,
                    loading = state.isSubmitting,
                    modifier = Modifier.navigationBarsPadding(),
                )
            }
        }
    }
}
