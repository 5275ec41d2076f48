/*
 * Renders three Compose form screens inside FormScaffold. The profile and change-password screens
 * collect a Hilt-provided view model's uiState, send each keystroke back through viewModel.update
 * as a copy of the state, and look up per-field messages in state.fieldErrors by string key.
 * Saving and submitting are left to the view model, whose isSaving flag puts the primary button
 * into its loading state. The delete-account screen has no view model: it reads support contacts
 * from BuildConfig and hands taps to the mail or dialer app through intents.
 */
package com.cytevel.delivery.merchant.feature.profile

import android.content.Intent
import android.net.Uri
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cytevel.delivery.merchant.BuildConfig
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.ui.component.CytevelOutlinedButton
import com.cytevel.delivery.merchant.core.ui.component.CytevelPasswordField
import com.cytevel.delivery.merchant.core.ui.component.CytevelPrimaryButton
import com.cytevel.delivery.merchant.core.ui.component.CytevelTextField
import com.cytevel.delivery.merchant.core.ui.component.FormErrorBanner
import com.cytevel.delivery.merchant.core.ui.component.FormInfoBanner
import com.cytevel.delivery.merchant.core.ui.component.FormScaffold

/** Profile, change-password and delete-account screens. */

@Composable
fun ProfileScreen(onBack: () -> Unit, onChangePassword: () -> Unit, viewModel: ProfileViewModel = hiltViewModel()) {
    // Collection runs only while the lifecycle is at least STARTED, so the screen recomposes from
    // the latest state whenever the view model emits a new one.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    FormScaffold(stringResource(R.string.profile_title), onBack) {
        // roleLabel holds a string resource id, resolved by the inner stringResource call. When it
        // is null, the role line is not composed at all.
        state.roleLabel?.let { role ->
            Text(stringResource(R.string.profile_role, stringResource(role)), style = MaterialTheme.typography.bodyMedium)
        }
        FormErrorBanner(state.formError)
        if (state.saved) FormInfoBanner(stringResource(R.string.profile_saved))
        // Each field shows state.fieldErrors[key]. A key the view model never fills yields null,
        // and the field shows no error.
        CytevelTextField(
            value = state.name,
            onValueChange = { value -> viewModel.update { it.copy(name = value) } },
            label = stringResource(R.string.register_field_name),
            error = state.fieldErrors["name"],
        )
        CytevelTextField(
            value = state.email,
            onValueChange = { value -> viewModel.update { it.copy(email = value) } },
            label = stringResource(R.string.register_field_email),
            error = state.fieldErrors["email"],
            keyboardType = KeyboardType.Email,
        )
        CytevelTextField(
            value = state.phone,
            onValueChange = { value -> viewModel.update { it.copy(phone = value) } },
            label = stringResource(R.string.register_field_phone),
            error = state.fieldErrors["phone"],
            keyboardType = KeyboardType.Phone,
            imeAction = ImeAction.Done,
        )
        Text(
            stringResource(R.string.profile_verify_hint),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // Taps go straight to viewModel.save. The button's loading look follows state.isSaving.
        CytevelPrimaryButton(stringResource(R.string.common_save), onClick = viewModel::save, loading = state.isSaving)
        CytevelOutlinedButton(stringResource(R.string.settings_change_password), onClick = onChangePassword)
    }
}

@Composable
fun ChangePasswordScreen(onBack: () -> Unit, viewModel: ChangePasswordViewModel = hiltViewModel()) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    FormScaffold(stringResource(R.string.settings_change_password), onBack) {
        // After a successful change, return@FormScaffold ends the content lambda early, so only
        // the banner and a Done button that reuses onBack are composed.
        if (state.done) {
            FormInfoBanner(stringResource(R.string.password_changed))
            CytevelPrimaryButton(stringResource(R.string.common_done), onClick = onBack)
            return@FormScaffold
        }
        FormErrorBanner(state.formError)
        CytevelPasswordField(
            value = state.current,
            onValueChange = { value -> viewModel.update { it.copy(current = value) } },
            label = stringResource(R.string.password_current),
            error = state.fieldErrors["current_password"],
        )
        // The error keys here are current_password, password and password_confirmation, which
        // differ from the state property names current, new and confirmation.
        CytevelPasswordField(
            value = state.new,
            onValueChange = { value -> viewModel.update { it.copy(new = value) } },
            label = stringResource(R.string.password_new),
            error = state.fieldErrors["password"],
            helper = stringResource(R.string.auth_password_rule_hint),
        )
        // The keyboard's Done action on the last field calls submit, the same as the save button.
        CytevelPasswordField(
            value = state.confirmation,
            onValueChange = { value -> viewModel.update { it.copy(confirmation = value) } },
            label = stringResource(R.string.register_field_password_confirm),
            error = state.fieldErrors["password_confirmation"],
            imeAction = ImeAction.Done,
            onImeAction = viewModel::submit,
        )
        Text(
            stringResource(R.string.password_other_devices),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        CytevelPrimaryButton(stringResource(R.string.common_save), onClick = viewModel::submit, loading = state.isSaving)
    }
}

@Composable
fun DeleteAccountScreen(onBack: () -> Unit) {
    // The context is captured during composition because the click lambdas below run outside
    // composition and need it for startActivity.
    val context = LocalContext.current
    FormScaffold(stringResource(R.string.delete_account_title), onBack) {
        Text(stringResource(R.string.delete_account_body), style = MaterialTheme.typography.bodyMedium)
        Text(stringResource(R.string.delete_account_owner_note), style = MaterialTheme.typography.bodyMedium)
        // Support contacts from the build config; when both are empty only the contact-admin notice is shown.
        val supportEmail = BuildConfig.SUPPORT_EMAIL
        val supportPhone = BuildConfig.SUPPORT_PHONE
        // The email button appears only for a non-blank address. The subject is resolved here
        // because stringResource is composable and cannot be called inside onClick.
        if (supportEmail.isNotBlank()) {
            val subject = stringResource(R.string.delete_account_email_subject)
            CytevelPrimaryButton(
                text = stringResource(R.string.help_email, supportEmail),
                onClick = {
                    runCatching {
                        // ACTION_SENDTO with a mailto URI targets mail apps. runCatching discards
                        // any exception from startActivity, such as no matching app, so the tap
                        // then has no visible effect.
                        context.startActivity(
                            Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$supportEmail"))
                                .putExtra(Intent.EXTRA_SUBJECT, subject),
                        )
                    }
                },
            )
        }
        // ACTION_DIAL opens the dialer with the number filled in, and the user still places the
        // call.
        if (supportPhone.isNotBlank()) {
            CytevelOutlinedButton(
                text = stringResource(R.string.help_phone, supportPhone),
                onClick = { runCatching { context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$supportPhone"))) } },
            )
        }
        // The contact-admin notice replaces the buttons only when both values are blank. If just
        // one is set, only its button shows.
        if (supportEmail.isBlank() && supportPhone.isBlank()) {
            FormInfoBanner(stringResource(R.string.help_contact_admin))
        }
    }
}
