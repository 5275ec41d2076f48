/*
 * Shows the merchant's orders: OrdersScreen ties a Hilt view model's state and message flows to
 * the stateless OrdersContent, which draws counted tabs, an alert banner and, inside a
 * pull-to-refresh box, either the active-order list or the history list. State flows down as one
 * OrdersUiState snapshot, and user actions flow back up as callbacks that OrdersScreen routes to
 * view model methods. HistoryList keeps its own scroll state and date-picker flag. It asks for
 * more pages as the end of the list nears and turns a picked calendar date into a LocalDate. One
 * `now` value from rememberTicker is passed to every order card.
 */
package com.cytevel.delivery.merchant.feature.orders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.NotificationsActive
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Badge
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PrimaryScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.common.asString
import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.core.ui.component.CytevelTopBar
import com.cytevel.delivery.merchant.core.ui.component.EmptyState
import com.cytevel.delivery.merchant.core.ui.component.ErrorState
import com.cytevel.delivery.merchant.core.ui.component.LoadingState
import com.cytevel.delivery.merchant.core.ui.theme.CytevelTheme
import com.cytevel.delivery.merchant.core.ui.theme.Spacing
import com.cytevel.delivery.merchant.core.utils.DateTimeFormatting
import com.cytevel.delivery.merchant.domain.model.AvailableOrderAction
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.Locale

/**
 * Orders screen: active-order tabs, alert acknowledgement, quick actions, history paging,
 * and order detail navigation.
 */
@Composable
fun OrdersScreen(
    onOpenOrder: (String) -> Unit,
    onMessage: (UiText) -> Unit,
    requestedTab: OrderTab? = null,
    onTabHandled: () -> Unit = {},
    viewModel: OrdersViewModel = hiltViewModel(),
) {
    // The lifecycle-aware collector stops collecting when the lifecycle drops below STARTED. While
    // stopped, the screen keeps showing the last snapshot it received.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on the view model, so the collector restarts only when a different view model instance
    // is passed in. Each message it receives is passed to onMessage.
    LaunchedEffect(viewModel) {
        viewModel.messages.collect(onMessage)
    }
    // Keyed on requestedTab. A new non-null request selects that tab, then onTabHandled lets the
    // caller clear the request. Once the caller resets it to null, the effect reruns and does
    // nothing, so the same tab can be requested again later.
    LaunchedEffect(requestedTab) {
        requestedTab?.let {
            viewModel.selectTab(it)
            onTabHandled()
        }
    }
    // Entering the orders screen acknowledges pending alerts.
    LaunchedEffect(Unit) { viewModel.acknowledgeAlerts() }

    // Opening an order acknowledges alerts before navigating. Quick actions pass the row's
    // underlying order and the action's inner action value, not the UI wrappers.
    OrdersContent(
        state = state,
        onSelectTab = viewModel::selectTab,
        onRefresh = viewModel::refresh,
        onOpenOrder = { id ->
            viewModel.acknowledgeAlerts()
            onOpenOrder(id)
        },
        onQuickAction = { row, action -> viewModel.quickAction(row.order, action.action) },
        onStopSound = viewModel::acknowledgeAlerts,
        onHistoryFilter = viewModel::setHistoryFilter,
        onHistoryDate = viewModel::setHistoryDate,
        onLoadMoreHistory = { viewModel.loadHistory() },
    )
}

/**
 * Stateless: every value comes from state and every change goes out through a callback. The opt-in
 * is needed because some Material 3 components used here are marked experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OrdersContent(
    state: OrdersUiState,
    onSelectTab: (OrderTab) -> Unit,
    onRefresh: () -> Unit,
    onOpenOrder: (String) -> Unit,
    onQuickAction: (OrderRow, AvailableOrderAction) -> Unit,
    onStopSound: () -> Unit,
    onHistoryFilter: (HistoryFilter) -> Unit,
    onHistoryDate: (LocalDate?) -> Unit,
    onLoadMoreHistory: () -> Unit,
) {
    // Read once here and handed to every card, so all rows on screen are rendered against the same
    // time value.
    val now = rememberTicker()

    Column(modifier = Modifier.fillMaxSize()) {
        CytevelTopBar(title = stringResource(R.string.nav_orders))

        // The selected index is the enum ordinal, and the tabs below are built by walking
        // OrderTab.entries in order, so index and position always agree even if the enum is
        // reordered.
        PrimaryScrollableTabRow(
            selectedTabIndex = state.selectedTab.ordinal,
            edgePadding = Spacing.sm,
        ) {
            OrderTab.entries.forEach { tab ->
                val count = state.counts[tab] ?: 0
                Tab(
                    selected = state.selectedTab == tab,
                    onClick = { onSelectTab(tab) },
                    text = {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(stringResource(tab.labelRes))
                            // HISTORY never gets a badge, even when it has a positive count.
                            if (count > 0 && tab != OrderTab.HISTORY) {
                                Badge(modifier = Modifier.padding(start = Spacing.xs)) {
                                    Text(count.toString())
                                }
                            }
                        }
                    },
                )
            }
        }

        // The banner stays visible until the state clears hasUnacknowledgedAlert; its button calls
        // the same acknowledgement as opening an order.
        if (state.hasUnacknowledgedAlert) {
            NewOrderAlertBanner(onStopSound = onStopSound)
        }

        PullToRefreshBox(
            isRefreshing = state.isRefreshing,
            onRefresh = onRefresh,
            modifier = Modifier.fillMaxSize(),
        ) {
            // Branch order matters. HISTORY is checked first, so history shows whatever the
            // active-order load state is. The error and loading views appear only while active is
            // still null, so once data exists a later load error does not hide the rows.
            when {
                state.selectedTab == OrderTab.HISTORY -> HistoryList(
                    state = state,
                    now = now,
                    onOpenOrder = onOpenOrder,
                    onFilter = onHistoryFilter,
                    onDate = onHistoryDate,
                    onLoadMore = onLoadMoreHistory,
                    onRetry = onRefresh,
                )

                state.active == null && state.loadError != null ->
                    ErrorState(message = state.loadError.asString(), onRetry = onRefresh)

                state.active == null -> LoadingState()

                else -> {
                    // A tab with no entry in rows is treated as empty.
                    val rows = state.rows[state.selectedTab].orEmpty()
                    if (rows.isEmpty()) {
                        // The empty state is placed in a LazyColumn so there is still a scrollable
                        // child for the pull-to-refresh gesture to act on.
                        LazyColumn(modifier = Modifier.fillMaxSize()) {
                            item {
                                EmptyState(
                                    title = stringResource(R.string.orders_empty_title),
                                    message = stringResource(
                                        if (state.selectedTab == OrderTab.NEW) {
                                            R.string.orders_empty_new
                                        } else {
                                            R.string.orders_empty_other
                                        },
                                    ),
                                    modifier = Modifier.padding(top = 48.dp),
                                )
                            }
                        }
                    } else {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(Spacing.lg),
                            verticalArrangement = Arrangement.spacedBy(Spacing.md),
                        ) {
                            // Keys are order ids, so item state follows an order as the list
                            // changes. Ids must be unique within a tab, because LazyColumn rejects
                            // duplicate keys. A card is marked pending while its order id is in
                            // inFlight.
                            items(rows, key = { it.order.id }) { row ->
                                OrderRowCard(
                                    row = row,
                                    now = now,
                                    pending = state.inFlight.contains(row.order.id),
                                    onOpen = { onOpenOrder(row.order.id) },
                                    onQuickAction = { action ->
                                        onQuickAction(row, action)
                                    },
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * The card is an assertive live region, so accessibility services announce the alert as soon as it
 * appears. The icon has no description because the text carries the meaning.
 */
@Composable
private fun NewOrderAlertBanner(onStopSound: () -> Unit) {
    val colors = CytevelTheme.colors
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Spacing.lg, vertical = Spacing.sm)
            .semantics { liveRegion = LiveRegionMode.Assertive },
        colors = CardDefaults.cardColors(
            containerColor = colors.newOrderContainer,
            contentColor = colors.onNewOrderContainer,
        ),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = Spacing.lg, vertical = Spacing.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Icons.Outlined.NotificationsActive, contentDescription = null)
            Text(
                stringResource(R.string.orders_new_alert),
                style = MaterialTheme.typography.titleSmall,
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = Spacing.sm),
            )
            TextButton(onClick = onStopSound) {
                Text(stringResource(R.string.notification_action_stop_sound))
            }
        }
    }
}

/**
 * History items come after two fixed header items, the filter chips and the date chip. Because of
 * them, an index into the LazyColumn is the item position plus 2.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun HistoryList(
    state: OrdersUiState,
    now: Long,
    onOpenOrder: (String) -> Unit,
    onFilter: (HistoryFilter) -> Unit,
    onDate: (LocalDate?) -> Unit,
    onLoadMore: () -> Unit,
    onRetry: () -> Unit,
) {
    val history = state.history
    val listState = rememberLazyListState()
    // Load the next page shortly before the user reaches the end.
    val nearEnd by remember {
        derivedStateOf {
            // With nothing visible, last is 0. Example: 20 orders plus 2 headers gives
            // totalItemsCount 22, so nearEnd turns true once index 19 is visible. With no orders
            // the total is 3 and the threshold is 0, so nearEnd is true at once.
            val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            last >= listState.layoutInfo.totalItemsCount - 3
        }
    }
    // Also keyed on the item count, so after a page is appended the check runs again. If the list
    // is still near its end, for example after a short page, another page is requested. An empty
    // list never triggers it, so this effect never fetches the first page.
    LaunchedEffect(nearEnd, history.items.size) {
        if (nearEnd && history.hasNext && !history.isLoading && history.items.isNotEmpty()) {
            onLoadMore()
        }
    }
    // Saveable, so an open date picker stays open across configuration changes.
    var showDatePicker by rememberSaveable { mutableStateOf(false) }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(Spacing.lg),
        verticalArrangement = Arrangement.spacedBy(Spacing.md),
    ) {
        item {
            Row(
                horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                HistoryFilter.entries.forEach { filter ->
                    FilterChip(
                        selected = history.filter == filter,
                        onClick = { onFilter(filter) },
                        label = { Text(stringResource(filter.labelRes)) },
                    )
                }
            }
        }
        // The chip toggles: while a date filter is set, tapping it clears the filter; otherwise
        // tapping opens the picker. The label is formatted with the device's default locale.
        item {
            val locale = Locale.getDefault()
            AssistChip(
                onClick = {
                    if (history.date != null) onDate(null) else showDatePicker = true
                },
                label = {
                    Text(
                        history.date?.let {
                            stringResource(
                                R.string.orders_history_date_clear,
                                DateTimeFormatting.formatLocalDate(it, locale),
                            )
                        } ?: stringResource(R.string.orders_history_pick_date),
                    )
                },
                leadingIcon = { Icon(Icons.Outlined.CalendarMonth, contentDescription = null) },
            )
        }
        when {
            // The loading, error and empty views replace the list only while there are no items.
            // Once items exist, loading and error appear as footer items below them instead.
            history.items.isEmpty() && history.isLoading ->
                item { LoadingState(modifier = Modifier.padding(top = 24.dp)) }

            history.items.isEmpty() && history.error != null ->
                item { ErrorState(message = history.error.asString(), onRetry = onRetry) }

            history.items.isEmpty() ->
                item {
                    EmptyState(
                        title = stringResource(R.string.orders_empty_title),
                        message = stringResource(R.string.orders_empty_history),
                        modifier = Modifier.padding(top = 32.dp),
                    )
                }

            else -> {
                items(history.items, key = { it.id }) { order ->
                    HistoryOrderCard(order = order, now = now, onOpen = { onOpenOrder(order.id) })
                }
                if (history.isLoading) {
                    item {
                        Box(
                            modifier = Modifier.fillMaxWidth().padding(Spacing.md),
                            contentAlignment = Alignment.Center,
                        ) { CircularProgressIndicator() }
                    }
                }
                if (history.error != null) {
                    item {
                        Text(
                            history.error.asString(),
                            color = MaterialTheme.colorScheme.error,
                        )
                    }
                }
            }
        }
    }

    // The picker state is remembered inside this branch, so it is dropped when the dialog closes.
    // Each opening starts from today's date.
    if (showDatePicker) {
        val pickerState = rememberDatePickerState(
            initialSelectedDateMillis = System.currentTimeMillis(),
        )
        // Confirming with no date selected just closes the dialog and leaves the filter unchanged.
        // Cancel or dismiss only closes it.
        DatePickerDialog(
            onDismissRequest = { showDatePicker = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        pickerState.selectedDateMillis?.let { millis ->
                            // DatePicker reports the UTC-midnight of the picked calendar date.
                            onDate(
                                Instant.ofEpochMilli(millis)
                                    .atZone(ZoneOffset.UTC)
                                    .toLocalDate(),
                            )
                        }
                        showDatePicker = false
                    },
                ) { Text(stringResource(R.string.common_done)) }
            },
            dismissButton = {
                TextButton(onClick = { showDatePicker = false }) {
                    Text(stringResource(R.string.common_cancel))
                }
            },
        ) { DatePicker(state = pickerState) }
    }
}
