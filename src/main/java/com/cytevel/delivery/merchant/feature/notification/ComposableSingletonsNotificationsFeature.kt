/*
 * Keeps three fixed composable lambdas as properties of one object, so each is built once and
 * callers can pass the same instance as slot content. Two fill a row: the "mark all as read"
 * button shows an icon with a label, and the "load more" button shows a label only. The third
 * renders the empty-list item inside a lazy list.
 */
package com.cytevel.delivery.merchant.feature.notification

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DoneAll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.ui.component.EmptyState

internal object ComposableSingletonsNotificationsFeature {
    // Content of the "mark all as read" button.
    internal val markAllButtonContent: @Composable RowScope.() -> Unit =
        {
            Icon(Icons.Outlined.DoneAll, contentDescription = null)
            Text(stringResource(R.string.notifications_mark_all))
        }

    // Shown when the notification list is empty.
    internal val emptyItem: @Composable LazyItemScope.() -> Unit =
        {
            EmptyState(stringResource(R.string.notifications_empty))
        }

    // Content of the "load more" button.
    internal val loadMoreButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.common_load_more))
        }
}
