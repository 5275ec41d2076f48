/*
 * Shared Compose building blocks for the merchant screens: inputs, buttons, cards, status chips,
 * state placeholders, banners, a form scaffold and two dialogs. They keep no state of their own
 * beyond a password-visibility flag, a typed reason, a focus requester and a scroll position, so
 * each screen passes in values and callbacks and holds its own state. Form inputs turn a UiText
 * error into text and let it override any helper text. Status chips take their colours from the
 * tone functions in StatusTones. FormScaffold stacks CytevelTopBar over a scrolling column that
 * the other pieces fill, and the dialogs report choices only through onConfirm and onDismiss.
 */
package com.cytevel.delivery.merchant.core.ui.component

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.core.common.asString
import com.cytevel.delivery.merchant.core.ui.theme.Spacing
import com.cytevel.delivery.merchant.domain.model.OrderStatus
import com.cytevel.delivery.merchant.feature.orders.labelRes

/**
 * The title is cut to one line, a back button appears only when onBack is given, and the actions
 * slot is always empty.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CytevelTopBar(title: String, onBack: (() -> Unit)? = null) {
    TopAppBar(
        title = { Text(title, maxLines = 1) },
        navigationIcon = if (onBack != null) {
            { IconButton(onClick = onBack, content = backIconLambda) }
        } else emptyLambda,
        actions = emptyRowContent,
    )
}

/**
 * Draws the brand logo in a square of side size, with a localized content description.
 */
@Composable
fun BrandMark(size: Dp) {
    Image(
        painter = painterResource(R.drawable.brand_logo),
        contentDescription = stringResource(R.string.common_logo_description),
        modifier = Modifier.size(size),
    )
}

/**
 * The field always fills the width. An error, when present, replaces helper and turns the field
 * red. With onImeAction null, the keyboard action falls back to the default for imeAction, so Next
 * moves focus. Multi-line fields start three lines tall.
 */
@Composable
fun CytevelTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    error: UiText? = null,
    helper: String? = null,
    enabled: Boolean = true,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Next,
    onImeAction: (() -> Unit)? = null,
    singleLine: Boolean = true,
) {
    val errorText = error?.asString()
    // Example: error "Required" with helper "Up to 50 characters" shows "Required" in the error
    // style. With no error the helper shows in the normal style, and with neither the supporting
    // slot is left out.
    val supporting = errorText ?: helper
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        label = { Text(label) },
        enabled = enabled,
        isError = errorText != null,
        supportingText = if (supporting != null) { { Text(supporting) } } else null,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction),
        keyboardActions = KeyboardActions(onAny = {
            if (onImeAction != null) onImeAction() else defaultKeyboardAction(imeAction)
        }),
        singleLine = singleLine,
        minLines = if (singleLine) 1 else 3,
    )
}

@Composable
fun CytevelPasswordField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    error: UiText? = null,
    helper: String? = null,
    enabled: Boolean = true,
    imeAction: ImeAction = ImeAction.Next,
    onImeAction: (() -> Unit)? = null,
) {
    // Starts hidden and, being saveable, keeps the user's choice across rotation.
    var visible by rememberSaveable { mutableStateOf(false) }
    val errorText = error?.asString()
    val supporting = errorText ?: helper
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        label = { Text(label) },
        enabled = enabled,
        isError = errorText != null,
        supportingText = if (supporting != null) { { Text(supporting) } } else null,
        visualTransformation = if (visible) VisualTransformation.None else PasswordVisualTransformation(),
        trailingIcon = {
            IconButton(onClick = { visible = !visible }) {
                // The icon and its description name what a tap will do: the crossed-out eye while
                // the text is visible, the open eye while it is masked.
                Icon(
                    imageVector = if (visible) Icons.Outlined.VisibilityOff else Icons.Outlined.Visibility,
                    contentDescription = stringResource(
                        if (visible) R.string.auth_password_hide else R.string.auth_password_show,
                    ),
                )
            }
        },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = imeAction),
        keyboardActions = KeyboardActions(onAny = {
            if (onImeAction != null) onImeAction() else defaultKeyboardAction(imeAction)
        }),
        singleLine = true,
    )
}

/**
 * Spans the width with at least Spacing.buttonHeight of height. Loading swaps the label for a
 * small spinner drawn in onPrimary, so it shows against the button's fill.
 */
@Composable
fun CytevelPrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
) {
    // While loading the button ignores clicks, so a submit cannot be sent twice.
    Button(
        onClick = onClick,
        modifier = modifier.fillMaxWidth().heightIn(min = Spacing.buttonHeight),
        enabled = enabled && !loading,
    ) {
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                strokeWidth = 2.dp,
                color = MaterialTheme.colorScheme.onPrimary,
            )
        } else {
            Text(text)
        }
    }
}

/**
 * Sized like CytevelPrimaryButton so the two line up when stacked, but it has no loading state.
 */
@Composable
fun CytevelOutlinedButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.fillMaxWidth().heightIn(min = Spacing.buttonHeight),
        enabled = enabled,
    ) {
        Text(text)
    }
}

/**
 * A full-width, surface-coloured card with 1 dp elevation, whose content is laid out in a column
 * padded by Spacing.lg.
 */
@Composable
fun CytevelCard(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    Card(
        modifier = modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        Column(Modifier.padding(Spacing.lg), content = content)
    }
}

@Composable
fun SectionCard(
    title: String? = null,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    CytevelCard(modifier) {
        // This inner column spaces the title and every child by Spacing.sm, which CytevelCard's
        // own column does not do. The title row is skipped when title is null.
        Column(verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
            if (title != null) {
                Text(title, style = MaterialTheme.typography.titleMedium)
            }
            content()
        }
    }
}

/**
 * The label takes all the width the value leaves, via weight(1f), so a long label wraps while the
 * value keeps its width at the end. Top alignment lines up the first lines when the label wraps.
 * Emphasis switches both texts to titleSmall and makes the value semi-bold.
 */
@Composable
fun LabelValueRow(label: String, value: String, emphasized: Boolean = false) {
    val style = if (emphasized) MaterialTheme.typography.titleSmall else MaterialTheme.typography.bodyMedium
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
        Text(
            label,
            modifier = Modifier.weight(1f).padding(end = Spacing.sm),
            style = style,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(
            value,
            style = style,
            fontWeight = if (emphasized) FontWeight.SemiBold else null,
            textAlign = TextAlign.End,
        )
    }
}

/**
 * A clickable card with value shown large above a one-line label. Without a tone it uses the
 * surfaceContainer and onSurface colours.
 */
@Composable
fun StatTile(
    label: String,
    value: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    tone: StatusTone? = null,
) {
    Card(
        onClick = onClick,
        modifier = modifier,
        colors = CardDefaults.cardColors(
            containerColor = tone?.container ?: MaterialTheme.colorScheme.surfaceContainer,
            contentColor = tone?.content ?: MaterialTheme.colorScheme.onSurface,
        ),
    ) {
        Column(Modifier.padding(Spacing.md)) {
            Text(value, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.SemiBold)
            Text(label, style = MaterialTheme.typography.bodySmall, maxLines = 1)
        }
    }
}

@Composable
fun StatusChip(label: String, tone: StatusTone, modifier: Modifier = Modifier) {
    // CircleShape on a surface wider than it is tall gives fully rounded ends, a pill around the
    // padded label.
    Surface(
        modifier = modifier,
        shape = CircleShape,
        color = tone.container,
        contentColor = tone.content,
    ) {
        Text(
            label,
            modifier = Modifier.padding(horizontal = Spacing.md, vertical = Spacing.xs),
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

/** Shows the backend's own status label when it sent one, else the app's name for [status]. */
@Composable
fun OrderStatusChip(status: OrderStatus, label: String?) {
    // The tone always comes from status, so a backend label still gets the app's colour for that
    // status.
    StatusChip(label ?: stringResource(status.labelRes()), status.tone())
}

/**
 * Fills only the width, not the height, and centres an optional title above the muted message.
 */
@Composable
fun EmptyState(
    message: String,
    modifier: Modifier = Modifier,
    title: String? = null,
) {
    Column(
        modifier = modifier.fillMaxWidth().padding(Spacing.xl),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        if (title != null) {
            Text(title, style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center)
        }
        Text(
            message,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Fills all available space and centres the error-coloured message and a retry button vertically.
 * The button only calls onRetry.
 */
@Composable
fun ErrorState(message: String, onRetry: () -> Unit, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.fillMaxSize().padding(Spacing.xl),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(Spacing.md, Alignment.CenterVertically),
    ) {
        Text(
            message,
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.error,
            textAlign = TextAlign.Center,
        )
        OutlinedButton(onClick = onRetry) { Text(stringResource(R.string.common_retry)) }
    }
}

@Composable
fun LoadingState(modifier: Modifier = Modifier) {
    // Fills the available space and centres an indeterminate spinner.
    Box(modifier.fillMaxSize().padding(Spacing.xl), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

@Composable
fun FormErrorBanner(error: UiText?) {
    // Returning early lets callers place the banner unconditionally; nothing is drawn while error
    // is null.
    if (error == null) return
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.small,
        color = MaterialTheme.colorScheme.errorContainer,
        contentColor = MaterialTheme.colorScheme.onErrorContainer,
    ) {
        Text(error.asString(), modifier = Modifier.padding(Spacing.md), style = MaterialTheme.typography.bodyMedium)
    }
}

/**
 * Laid out like FormErrorBanner but in the secondary container colours, for notes that are not
 * errors.
 */
@Composable
fun FormInfoBanner(text: String) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.small,
        color = MaterialTheme.colorScheme.secondaryContainer,
        contentColor = MaterialTheme.colorScheme.onSecondaryContainer,
    ) {
        Text(text, modifier = Modifier.padding(Spacing.md), style = MaterialTheme.typography.bodyMedium)
    }
}

/** A top bar over a scrolling, padded form column. */
@Composable
fun FormScaffold(
    title: String,
    onBack: (() -> Unit)?,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(Modifier.fillMaxSize()) {
        CytevelTopBar(title = title, onBack = onBack)
        // Only this column scrolls, so the top bar stays fixed. Modifier order matters here.
        // imePadding before verticalScroll shrinks the scroll viewport to sit above the keyboard,
        // and padding after it sits inside the scrolled content, so it scrolls along with it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .imePadding()
                .verticalScroll(rememberScrollState())
                .padding(Spacing.lg),
            verticalArrangement = Arrangement.spacedBy(Spacing.md),
            content = content,
        )
    }
}

@Composable
fun OfflineBanner(isOffline: Boolean, modifier: Modifier = Modifier) {
    // Shows and hides the banner with the default enter and exit animations as isOffline changes.
    AnimatedVisibility(visible = isOffline, modifier = modifier, content = offlineBannerLambda)
}

/**
 * Dismissing by back or by tapping outside calls onDismiss, the same as Cancel. destructive
 * colours the confirm label with the error colour.
 */
@Composable
fun ConfirmDialog(
    title: String,
    message: String,
    confirmLabel: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    destructive: Boolean = false,
    requestFocusOnConfirm: Boolean = false,
) {
    // Remembered so the same requester survives recomposition. It is attached, and focus
    // requested, only when requestFocusOnConfirm is true.
    val focus = remember { FocusRequester() }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text(message) },
        confirmButton = {
            TextButton(
                onClick = onConfirm,
                modifier = if (requestFocusOnConfirm) Modifier.focusRequester(focus) else Modifier,
                colors = if (destructive) {
                    ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error)
                } else ButtonDefaults.textButtonColors(),
            ) { Text(confirmLabel) }
            // Runs inside the dialog's window, once the confirm button is attached.
            if (requestFocusOnConfirm) LaunchedEffect(Unit) { focus.requestFocus() }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.common_cancel)) }
        },
    )
}

/** Asks for a reason: tap a preset or type one. Confirm stays off until the reason is not blank. */
@Composable
fun ReasonDialog(
    title: String,
    message: String,
    presets: List<String>,
    confirmLabel: String,
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Starts empty each time the dialog enters composition, and survives rotation while the dialog
    // is shown.
    var reason by rememberSaveable { mutableStateOf("") }
    // Confirm passes the trimmed reason, e.g. "  out of stock " becomes "out of stock".
    // Whitespace-only input keeps it disabled. The confirm label is always in the error colour.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                Text(message)
                // Tapping a chip replaces whatever was typed. A chip counts as selected only while
                // the text equals its preset exactly, so editing the text afterwards deselects it.
                presets.forEach { preset ->
                    FilterChip(
                        selected = reason == preset,
                        onClick = { reason = preset },
                        label = { Text(preset) },
                    )
                }
                // Edits the same reason state that the chips set.
                OutlinedTextField(
                    value = reason,
                    onValueChange = { reason = it },
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        },
        confirmButton = {
            TextButton(
                onClick = { onConfirm(reason.trim()) },
                enabled = reason.isNotBlank(),
                colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error),
            ) { Text(confirmLabel) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.common_cancel)) }
        },
    )
}
