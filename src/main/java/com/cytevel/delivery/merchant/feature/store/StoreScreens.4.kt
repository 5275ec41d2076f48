package com.cytevel.delivery.merchant.feature.store

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.ui.theme.Spacing
import com.cytevel.delivery.merchant.domain.model.LocationLock

// Unknown roles are shown with the plain staff label.
@Composable
internal fun staffRole(role: String): String {
    return when (role) {
        "owner" -> stringResource(R.string.role_owner)
        "manager" -> stringResource(R.string.role_manager)
        else -> stringResource(R.string.role_staff)
    }
}

@Composable
private fun LocationLockedNotice(lock: LocationLock) {
    // The test tag lets UI tests find this notice.
    Surface(
        modifier =
            Modifier
                .fillMaxWidth()
                .testTag("location_locked"),
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.secondaryContainer,
        contentColor = MaterialTheme.colorScheme.onSecondaryContainer,
    ) {
        // Top alignment keeps the icon level with the first line when the message wraps onto
        // several lines.
        Row(
            modifier = Modifier.padding(Spacing.md),
            verticalAlignment = Alignment.Top,
        ) {
            // A null description makes screen readers skip the icon; the text beside it carries
            // the meaning.
            Icon(Icons.Outlined.Lock, contentDescription = null)
            Spacer(Modifier.width(Spacing.sm))
            Column(
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(locationLockMessage(lock.reason)),
                    style = MaterialTheme.typography.bodyMedium,
                )
                // With zero active orders the count line is left out entirely, so only the lock
                // reason shows.
                if (lock.activeOrders > 0) {
                    // The count is passed twice: first to pick the plural form for the locale,
                    // then as the format argument that fills the number into the text.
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
