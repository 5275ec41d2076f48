/*
 * Groups the developer-tools entry points: a compile-time flag, a full-width bug-icon button that
 * only forwards clicks to the caller's handler, and a screen composable that delegates entirely to
 * HealthCheckScreen. The button carries no navigation of its own, so the caller decides what
 * opening the tools means.
 */
package com.cytevel.delivery.merchant.feature.devtools

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.BugReport
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.ui.theme.Spacing

object DevTools {
    /** Call sites branch on this constant. */
    const val isEnabled: Boolean = true

    /**
     * Full-width outlined button with a bug icon and label that opens the
     * developer tools.
     */
    @Composable
    fun EntryButton(onClick: () -> Unit) {
        OutlinedButton(
            onClick = onClick,
            modifier = Modifier
                .fillMaxWidth()
                .padding(Spacing.lg),
        ) {
            // A null description makes the icon decorative, so accessibility services announce
            // only the text label beside it.
            Icon(Icons.Outlined.BugReport, contentDescription = null)
            Spacer(Modifier.width(Spacing.sm))
            Text(stringResource(R.string.devtools_open))
        }
    }

    @Composable
    fun Screen(onBack: () -> Unit) {
        // Passes onBack through unchanged, so the caller decides what back navigation does.
        HealthCheckScreen(onBack)
    }
}
