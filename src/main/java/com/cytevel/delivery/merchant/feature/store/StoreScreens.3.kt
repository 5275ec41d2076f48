package com.cytevel.delivery.merchant.feature.store

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Map
import androidx.compose.material.icons.outlined.MyLocation
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.KeyboardType
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.common.asString
import com.cytevel.delivery.merchant.core.ui.component.CytevelPrimaryButton
import com.cytevel.delivery.merchant.core.ui.component.CytevelTextField
import com.cytevel.delivery.merchant.core.ui.component.FormErrorBanner
import com.cytevel.delivery.merchant.core.ui.component.money
import com.cytevel.delivery.merchant.core.ui.theme.Spacing
import java.math.BigDecimal
import java.util.Locale

// Body of the store profile section card: shop fields, auto-open switch,
// location block and the save or read-only footer.
@Composable
private fun ColumnScope.storeProfileSectionContent(
    viewModel: StoreProfileViewModel,
    showMap: MutableState<Boolean>,
    requestLocation: () -> Unit,
    uiState: State<StoreProfileUiState>,
) {
    FormErrorBanner(uiState.value.formError)

    // Fields lock while a save is in flight, so the values being sent cannot change under it.
    val editable = uiState.value.canEdit && !uiState.value.isSaving

    // remember(viewModel) keeps each callback the same instance across recompositions; it is
    // rebuilt only if the view model changes.
    CytevelTextField(
        value = uiState.value.name,
        onValueChange = remember(viewModel) {
            { v: String -> viewModel.update { it.copy(name = v) } }
        },
        label = stringResource(R.string.register_field_shop_name),
        error = uiState.value.fieldErrors["name"],
        enabled = editable,
    )
    CytevelTextField(
        value = uiState.value.description,
        onValueChange = remember(viewModel) {
            { v: String -> viewModel.update { it.copy(description = v) } }
        },
        label = stringResource(R.string.store_field_description),
        enabled = editable,
    )
    CytevelTextField(
        value = uiState.value.address,
        onValueChange = remember(viewModel) {
            { v: String -> viewModel.update { it.copy(address = v) } }
        },
        label = stringResource(R.string.register_field_shop_address),
        enabled = editable,
    )
    CytevelTextField(
        value = uiState.value.phone,
        onValueChange = remember(viewModel) {
            { v: String -> viewModel.update { it.copy(phone = v) } }
        },
        label = stringResource(R.string.register_field_shop_phone),
        error = uiState.value.fieldErrors["phone"],
        keyboardType = KeyboardType.Phone,
        enabled = editable,
    )
    CytevelTextField(
        value = uiState.value.email,
        onValueChange = remember(viewModel) {
            { v: String -> viewModel.update { it.copy(email = v) } }
        },
        label = stringResource(R.string.register_field_email),
        error = uiState.value.fieldErrors["email"],
        keyboardType = KeyboardType.Email,
        enabled = editable,
    )
    CytevelTextField(
        value = uiState.value.preparationTime,
        onValueChange = remember(viewModel) {
            { v: String ->
                viewModel.update { it.copy(preparationTime = v.filter(Char::isDigit)) }
            }
        },
        label = stringResource(R.string.store_field_prep_time),
        error = uiState.value.fieldErrors["preparation_time"],
        supportingText = stringResource(R.string.store_prep_time_hint),
        keyboardType = KeyboardType.Number,
        enabled = editable,
    )
    // Stored as typed; only the keyboard suggests decimal input.
    CytevelTextField(
        value = uiState.value.minimumOrder,
        onValueChange = remember(viewModel) {
            { v: String -> viewModel.update { it.copy(minimumOrder = v) } }
        },
        label = stringResource(R.string.store_field_minimum_order),
        error = uiState.value.fieldErrors["minimum_order"],
        keyboardType = KeyboardType.Decimal,
        enabled = editable,
    )
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(
                value = uiState.value.autoOpen,
                enabled = editable,
                role = Role.Switch,
                onValueChange = remember(viewModel) {
                    { v: Boolean -> viewModel.update { it.copy(autoOpen = v) } }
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
        // onCheckedChange is null because the Row's toggleable handles the click, so the whole row
        // is one switch-role touch target and a tap toggles once.
        Switch(checked = uiState.value.autoOpen, onCheckedChange = null, enabled = editable)
    }

    // Location: read-only summary plus pin picker and current-location actions.
    Text(
        text = stringResource(R.string.register_location_title),
        style = MaterialTheme.typography.titleSmall,
    )
    Text(
        text = uiState.value.location?.let {
            // Locale.US keeps the decimal point a dot on every device; six places gives, for
            // example, "24.713552, 46.675297".
            String.format(Locale.US, "%.6f, %.6f", it.latitude, it.longitude)
        } ?: stringResource(R.string.register_location_none),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium,
    )
    if (uiState.value.locationChanged) {
        Text(
            text = stringResource(R.string.store_location_changed),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.bodySmall,
        )
    }
    // Location errors are read only from the "latitude" key.
    uiState.value.fieldErrors["latitude"]?.let {
        Text(
            text = it.asString(),
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodySmall,
        )
    }
    val lock = uiState.value.locationLock
    // The lock notice and move hint appear only to editors, and only when a lock is present; no
    // lock shows neither.
    if (uiState.value.canEdit && lock != null && !lock.editable) {
        LocationLockedNotice(lock)
    } else if (uiState.value.canEdit && lock != null) {
        Text(
            text = stringResource(R.string.store_location_move_hint),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
    // Both location actions depend on canMovePin, and each is still disabled while fields are
    // locked.
    if (uiState.value.canMovePin) {
        Button(
            onClick = { showMap.value = true },
            modifier = Modifier.fillMaxWidth(),
            enabled = editable,
        ) {
            Icon(Icons.Outlined.Map, contentDescription = null)
            Spacer(Modifier.width(Spacing.sm))
            Text(
                stringResource(
                    if (uiState.value.location == null) R.string.register_pin_on_map
                    else R.string.register_move_pin,
                ),
            )
        }
        // Disabled while a lookup runs, so a second request cannot start until the first finishes.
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

    // Without edit rights the save button is replaced by a read-only note; while saving it shows
    // its loading state.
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

@Composable
private fun commissionText(type: String, rate: Double): String = when (type) {
    "percentage", "percent" -> "%.2f%%".format(Locale.getDefault(), rate)
    else -> money(BigDecimal(rate.toString()))
}
