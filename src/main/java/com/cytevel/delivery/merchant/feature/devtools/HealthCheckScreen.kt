/*
 * Renders a developer diagnostics screen showing build configuration, the current session and the
 * result of an API health check held by a Hilt-provided view model. HealthCheckScreen collects two
 * flows from the view model, health and session, and redraws whenever either emits. The build card
 * reads its values from ApiConfig, while the API card switches on the current HealthCheckState
 * variant. The bottom button calls the view model's check and shows loading while the state is
 * Checking. InfoCard, InfoRow and StatusLine are private layout helpers used by both cards.
 */
package com.cytevel.delivery.merchant.feature.devtools

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Error
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.common.asString
import com.cytevel.delivery.merchant.core.network.ApiConfig
import com.cytevel.delivery.merchant.core.ui.component.CytevelTopBar
import com.cytevel.delivery.merchant.core.ui.component.CytevelPrimaryButton
import com.cytevel.delivery.merchant.core.ui.theme.CytevelTheme
import com.cytevel.delivery.merchant.core.ui.theme.Spacing
import com.cytevel.delivery.merchant.core.utils.DateTimeFormatting
import java.util.Locale

@Composable
fun HealthCheckScreen(
    onBack: () -> Unit,
    viewModel: HealthCheckViewModel = hiltViewModel(),
) {
    // Both flows are collected only while the lifecycle is at least started, and each new value
    // recomposes this function.
    val health by viewModel.health.collectAsStateWithLifecycle()
    val session by viewModel.session.collectAsStateWithLifecycle()

    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        CytevelTopBar(
            title = stringResource(R.string.devtools_title),
            onBack = onBack,
        )
        // Only this inner column scrolls, so the top bar above stays fixed. Padding is applied
        // after verticalScroll, so the padding scrolls along with the content.
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(Spacing.lg),
            verticalArrangement = Arrangement.spacedBy(Spacing.lg),
        ) {
            InfoCard(title = stringResource(R.string.devtools_section_build)) {
                InfoRow(
                    label = stringResource(R.string.devtools_environment),
                    value = ApiConfig.environment,
                )
                InfoRow(
                    label = stringResource(R.string.devtools_base_url),
                    value = ApiConfig.baseUrl,
                )
                val reverbValue =
                    if (ApiConfig.reverb.isConfigured) {
                        "${ApiConfig.reverb.scheme}://${ApiConfig.reverb.host}:" +
                            "${ApiConfig.reverb.port}${ApiConfig.reverb.normalizedPath}"
                    } else {
                        stringResource(R.string.devtools_not_configured)
                    }
                InfoRow(
                    label = stringResource(R.string.devtools_reverb),
                    value = reverbValue,
                )
                // The delegated property is copied into a local so the null check can smart-cast
                // it, because a delegated property cannot be smart-cast.
                val current = session
                val sessionValue =
                    if (current == null) {
                        stringResource(R.string.devtools_session_none)
                    } else {
                        // The expiry is shown through its toString, not through DateTimeFormatting
                        // as the server time is.
                        stringResource(
                            R.string.devtools_session_active,
                            current.expiresAt.toString(),
                        )
                    }
                InfoRow(
                    label = stringResource(R.string.devtools_session),
                    value = sessionValue,
                )
            }

            InfoCard(title = stringResource(R.string.devtools_section_api)) {
                // Binding the state to a local lets the is branches smart-cast it and read status,
                // message and detail.
                when (val state = health) {
                    HealthCheckState.Checking -> Row(verticalAlignment = Alignment.CenterVertically) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            strokeWidth = 2.dp,
                        )
                        Spacer(Modifier.width(Spacing.sm))
                        Text(stringResource(R.string.devtools_checking))
                    }
                    is HealthCheckState.Healthy -> {
                        // The latency in milliseconds is passed as a format argument to the string
                        // resource.
                        StatusLine(
                            ok = true,
                            text = stringResource(
                                R.string.devtools_status_ok,
                                state.status.latencyMillis,
                            ),
                        )
                        // Null server fields become empty strings, so each row is still shown,
                        // just with a blank value.
                        InfoRow(
                            label = stringResource(R.string.devtools_server_app),
                            value = state.status.appName.orEmpty(),
                        )
                        InfoRow(
                            label = stringResource(R.string.devtools_server_env),
                            value = state.status.environment.orEmpty(),
                        )
                        InfoRow(
                            label = stringResource(R.string.devtools_api_version),
                            value = state.status.apiVersion.orEmpty(),
                        )
                        // The server locale is followed by the supported locales, joined with the
                        // default comma-and-space separator. For example, en with [en, fr] gives
                        // "en (en, fr)", and a null locale with an empty list gives " ()".
                        InfoRow(
                            label = stringResource(R.string.devtools_locale),
                            value = "${state.status.serverLocale.orEmpty()} " +
                                "(${state.status.supportedLocales.joinToString()})",
                        )
                        // A null server time gives an empty value. Otherwise the time is formatted
                        // for the device's default locale.
                        InfoRow(
                            label = stringResource(R.string.devtools_server_time),
                            value = state.status.serverTime
                                ?.let { DateTimeFormatting.formatDateTime(it, Locale.getDefault()) }
                                .orEmpty(),
                        )
                    }
                    is HealthCheckState.Failed -> {
                        // The message is resolved to text through asString, and the raw detail is
                        // shown below it in a small monospace style.
                        StatusLine(
                            ok = false,
                            text = state.message.asString(),
                        )
                        Text(
                            text = state.detail,
                            style =
                                MaterialTheme.typography.bodySmall.copy(
                                    fontFamily = FontFamily.Monospace,
                                ),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }

            // Pressing the button calls check on the view model. The button shows loading for
            // exactly as long as the health state is Checking.
            CytevelPrimaryButton(
                text = stringResource(R.string.devtools_check),
                onClick = viewModel::check,
                loading = health is HealthCheckState.Checking,
            )
        }
    }
}

/**
 * Wraps a titled group of rows in a full-width card. The content lambda emits its children
 * straight into the card's column, so each row gets the same sm spacing.
 */
@Composable
private fun InfoCard(
    title: String,
    content: @Composable () -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(Spacing.lg),
            verticalArrangement = Arrangement.spacedBy(Spacing.sm),
        ) {
            Text(text = title, style = MaterialTheme.typography.titleMedium)
            // The column's spacedBy also adds sm on both sides of this spacer, so the gap between
            // the title and the first row is sm + xs + sm.
            Spacer(Modifier.height(Spacing.xs))
            content()
        }
    }
}

/**
 * Stacks a muted label above its value, with no fixed width, so long values such as URLs wrap.
 */
@Composable
private fun InfoRow(
    label: String,
    value: String,
) {
    Column {
        Text(
            text = label,
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(text = value, style = MaterialTheme.typography.bodyMedium)
    }
}

/**
 * Shows a check icon in the theme's success color when ok is true, and an error icon in the error
 * color when it is false. The icon has no content description, so the text alone carries the
 * meaning for accessibility services.
 */
@Composable
private fun StatusLine(
    ok: Boolean,
    text: String,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(
            imageVector = if (ok) Icons.Filled.CheckCircle else Icons.Filled.Error,
            contentDescription = null,
            tint =
                if (ok) {
                    CytevelTheme.colors.success
                } else {
                    MaterialTheme.colorScheme.error
                },
        )
        Spacer(Modifier.width(Spacing.sm))
        Text(text = text, style = MaterialTheme.typography.bodyLarge)
    }
}
