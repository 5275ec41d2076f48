package com.cytevel.delivery.merchant.feature.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cytevel.delivery.merchant.BuildConfig
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.datastore.OrderAlertMode
import com.cytevel.delivery.merchant.core.datastore.ThemeMode
import com.cytevel.delivery.merchant.core.ui.component.ConfirmDialog
import com.cytevel.delivery.merchant.core.ui.component.CytevelTopBar
import com.cytevel.delivery.merchant.core.ui.component.SectionCard
import com.cytevel.delivery.merchant.core.ui.theme.Spacing
import com.cytevel.delivery.merchant.core.utils.AppLanguageOption

@Composable
fun SettingsScreen(actions: SettingsActions, viewModel: SettingsViewModel = hiltViewModel()) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val settings = state.settings
    var confirmLogout by rememberSaveable { mutableStateOf(false) }

    Column(Modifier.fillMaxSize()) {
        CytevelTopBar(title = stringResource(R.string.nav_settings))
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Spacing.lg),
            verticalArrangement = Arrangement.spacedBy(Spacing.lg),
        ) {
            state.user?.let { Text(it.name, style = MaterialTheme.typography.titleMedium) }

            SectionCard(title = stringResource(R.string.settings_section_display)) {
                Text(stringResource(R.string.settings_theme), style = MaterialTheme.typography.labelLarge)
                listOf(
                    ThemeMode.LIGHT to R.string.settings_theme_light,
                    ThemeMode.DARK to R.string.settings_theme_dark,
                    ThemeMode.SYSTEM to R.string.settings_theme_system,
                ).forEach { (mode, label) ->
                    ChoiceRow(stringResource(label), null, settings.themeMode == mode) { viewModel.setTheme(mode) }
                }
                Text(stringResource(R.string.settings_language), style = MaterialTheme.typography.labelLarge)
                AppLanguageOption.entries.forEach { option ->
                    ChoiceRow(stringResource(option.labelRes()), null, state.language == option) {
                        viewModel.setLanguage(option)
                    }
                }
            }

            SectionCard(title = stringResource(R.string.settings_section_alerts)) {
                Text(stringResource(R.string.settings_alert_sound), style = MaterialTheme.typography.labelLarge)
                AlertModeRow(
                    OrderAlertMode.ONCE, R.string.settings_alert_once, R.string.settings_alert_once_hint,
                    settings.orderAlertMode, viewModel::setAlertMode,
                )
                AlertModeRow(
                    OrderAlertMode.REPEAT, R.string.settings_alert_repeat, R.string.settings_alert_repeat_hint,
                    settings.orderAlertMode, viewModel::setAlertMode,
                )
                SwitchRow(stringResource(R.string.settings_alert_vibrate), null, settings.orderAlertVibrate, viewModel::setVibrate)
                SwitchRow(
                    stringResource(R.string.settings_ring_when_silent),
                    stringResource(R.string.settings_ring_when_silent_hint),
                    settings.ringWhenSilent,
                    viewModel::setRingWhenSilent,
                )
                SwitchRow(
                    stringResource(R.string.settings_background_alerts),
                    stringResource(R.string.settings_background_alerts_hint),
                    settings.backgroundAlerts,
                    viewModel::setBackgroundAlerts,
                )
                TextButton(onClick = viewModel::testSound) { Text(stringResource(R.string.settings_test_sound)) }
            }

            SectionCard(title = stringResource(R.string.settings_section_store)) {
                LinkRow(stringResource(R.string.profile_title), actions.onOpenProfile)
                LinkRow(stringResource(R.string.settings_change_password), actions.onOpenChangePassword)
                LinkRow(stringResource(R.string.store_title), actions.onOpenStore)
                LinkRow(stringResource(R.string.hours_title), actions.onOpenHours)
            }

            SectionCard(title = stringResource(R.string.settings_section_about)) {
                LinkRow(stringResource(R.string.help_title), actions.onOpenHelp)
                LinkRow(stringResource(R.string.settings_terms), actions.onOpenTerms)
                LinkRow(stringResource(R.string.settings_privacy), actions.onOpenPrivacy)
                LinkRow(stringResource(R.string.delete_account_title), actions.onOpenDeleteAccount)
                Text(
                    stringResource(R.string.settings_version, BuildConfig.VERSION_NAME),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }

            TextButton(onClick = { confirmLogout = true }, enabled = !state.isLoggingOut) {
                Text(stringResource(R.string.settings_logout), color = MaterialTheme.colorScheme.error)
            }
        }
    }

    if (confirmLogout) {
        ConfirmDialog(
            title = stringResource(R.string.settings_logout),
            message = stringResource(R.string.settings_logout_confirm),
            confirmLabel = stringResource(R.string.settings_logout),
            onConfirm = {
                confirmLogout = false
                viewModel.logout(actions.onLoggedOut)
            },
            onDismiss = { confirmLogout = false },
            destructive = true,
        )
    }
}

private fun AppLanguageOption.labelRes(): Int = when (this) {
    AppLanguageOption.SYSTEM -> R.string.settings_language_system
    AppLanguageOption.THAI -> R.string.settings_language_th
    AppLanguageOption.ENGLISH -> R.string.settings_language_en
    AppLanguageOption.LAO -> R.string.settings_language_lo
}

@Composable
private fun AlertModeRow(
    mode: OrderAlertMode,
    label: Int,
    hint: Int,
    selected: OrderAlertMode,
    onSelect: (OrderAlertMode) -> Unit,
) = ChoiceRow(stringResource(label), stringResource(hint), selected == mode) { onSelect(mode) }

@Composable
private fun ChoiceRow(label: String, hint: String?, selected: Boolean, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().selectable(selected = selected, role = Role.RadioButton, onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RadioButton(selected = selected, onClick = null)
        RowText(label, hint, Modifier.weight(1f).padding(start = Spacing.sm))
    }
}

@Composable
private fun SwitchRow(label: String, hint: String?, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(
        Modifier.fillMaxWidth().toggleable(value = checked, role = Role.Switch, onValueChange = onChange)
            .padding(vertical = Spacing.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RowText(label, hint, Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = null)
    }
}

@Composable
private fun LinkRow(label: String, onClick: () -> Unit) {
    Text(
        label,
        style = MaterialTheme.typography.bodyLarge,
        modifier = Modifier.fillMaxWidth().clickable(role = Role.Button, onClick = onClick).padding(vertical = Spacing.md),
    )
}

@Composable
private fun RowText(label: String, hint: String?, modifier: Modifier) {
    Column(modifier) {
        Text(label, style = MaterialTheme.typography.bodyLarge)
        hint?.let {
            Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
