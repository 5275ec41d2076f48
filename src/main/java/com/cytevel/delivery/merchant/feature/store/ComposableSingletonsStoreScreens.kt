/*
 * Holds fixed composable lambdas that the store screens pass in as lazy-list items, button
 * contents and icons. Because they live in an object, each lambda is built once and the same
 * instance is reused on every recomposition. None of them takes arguments or holds state. Each one
 * reads only string resources and theme values while it composes, so its text follows the current
 * locale.
 */
package com.cytevel.delivery.merchant.feature.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AddCircleOutline
import androidx.compose.material.icons.outlined.RemoveCircleOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.ui.component.EmptyState

/** Stateless composable contents shared by the store screens. */
internal object ComposableSingletonsStoreScreens {
    /**
     * The LazyItemScope receiver lets this be passed straight to a lazy list item. The error color
     * marks missing hours as something that needs attention.
     */
    val hoursNotSetItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.hours_not_set),
            color = MaterialTheme.colorScheme.error,
        )
    }

    /**
     * This icon stands alone, so it carries its own content description for accessibility.
     */
    val removeRangeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.RemoveCircleOutline,
            contentDescription = stringResource(R.string.hours_remove_range),
        )
    }

    /**
     * The icon's description is null because the Text next to it already gives the label. The
     * RowScope receiver matches a button's content slot.
     */
    val addRangeButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Outlined.AddCircleOutline,
            contentDescription = null,
        )
        Text(
            text = stringResource(R.string.hours_add_range),
        )
    }

    val copyAllButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.hours_copy_all),
        )
    }

    val okButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.common_ok),
        )
    }

    val cancelButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.common_cancel),
        )
    }

    /**
     * It uses a muted color and small type so the hint reads as secondary to the list items.
     */
    val staffAddWebHintItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.staff_add_web_hint),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }

    val staffEmptyItem: @Composable LazyItemScope.() -> Unit = {
        EmptyState(
            message = stringResource(R.string.staff_empty),
        )
    }
}
