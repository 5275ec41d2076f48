/*
 * Shows a notifications list driven by the view model's uiState, collected as Compose state. A top
 * bar and an optional mark-all button sit above a pull-to-refresh area. Inside it, one of four
 * views is shown: loading, error, empty or the list. The items, loading, error and hasNext fields
 * of the state decide which view appears. Taps go back to the view model, and a notification opens
 * its order only when it has an orderId.
 */
package com.cytevel.delivery.merchant.feature.notification

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.common.asString
import com.cytevel.delivery.merchant.core.ui.component.CytevelTopBar
import com.cytevel.delivery.merchant.core.ui.component.EmptyState
import com.cytevel.delivery.merchant.core.ui.component.ErrorState
import com.cytevel.delivery.merchant.core.ui.component.LoadingState

@Composable
fun NotificationsScreen(
    onBack: () -> Unit,
    onOpenOrder: (String) -> Unit,
    viewModel: NotificationsViewModel = hiltViewModel(),
) {
    // Collection is tied to the lifecycle, so updates are only gathered while the screen is at
    // least started. Each new state recomposes this function.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize()) {
        CytevelTopBar(title = stringResource(R.string.notifications_title), onBack = onBack)
        // The button appears only when at least one item has isRead false. If all items are read,
        // or the list is empty, it is hidden.
        if (state.items.any { !it.isRead }) {
            TextButton(onClick = viewModel::markAllRead) {
                Text(stringResource(R.string.notifications_mark_all))
            }
        }
        PullToRefreshBox(
            isRefreshing = state.isRefreshing,
            onRefresh = viewModel::refresh,
            modifier = Modifier.fillMaxSize(),
        ) {
            val error = state.error
            // Branch order matters. An empty list that is loading shows the spinner even if an
            // error is set. Once any items exist, loading and error no longer replace the list.
            when {
                state.items.isEmpty() && state.isLoading -> LoadingState()
                state.items.isEmpty() && error != null ->
                    ErrorState(
                        message = error.asString(),
                        onRetry = viewModel::refresh,
                    )
                // Scrollable even when empty so pull-to-refresh still works
                state.items.isEmpty() -> LazyColumn(modifier = Modifier.fillMaxSize()) {
                    item {
                        EmptyState(stringResource(R.string.notifications_empty))
                    }
                }
                else -> LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // LazyColumn keys must be unique, so two items with the same id would fail
                    // here.
                    items(state.items, key = { it.id }) { item ->
                        NotificationRow(
                            item = item,
                            onOpen = {
                                viewModel.open(item)
                                item.orderId?.let(onOpenOrder)
                            },
                            onMarkRead = { viewModel.open(item) },
                        )
                    }
                    if (state.hasNext) {
                        item {
                            TextButton(
                                onClick = viewModel::loadMore,
                                enabled = !state.isLoading,
                            ) {
                                Text(stringResource(R.string.common_load_more))
                            }
                        }
                    }
                }
            }
        }
    }
}
