/*
 * Drives the merchant orders screen by merging a locally owned state flow with the active orders,
 * user, restaurant, connectivity and alert streams into one UI state. Active orders are split into
 * per-tab rows, each with the actions the policy allows. History is loaded separately in pages for
 * a filter and date, and one tracked job lets a reset supersede an older load. Quick actions go
 * through the use case, with the order marked in flight to block repeats, and outcomes are sent as
 * one-off messages. A refresh runs at construction and reloads history when that tab is showing.
 */
package com.cytevel.delivery.merchant.feature.orders

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.core.common.ErrorMessageMapper
import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.core.network.NetworkMonitor
import com.cytevel.delivery.merchant.core.notification.OrderAlertCenter
import com.cytevel.delivery.merchant.core.notification.OrderWatcher
import com.cytevel.delivery.merchant.domain.model.Order
import com.cytevel.delivery.merchant.domain.model.OrderAction
import com.cytevel.delivery.merchant.domain.model.OrderActionPolicy
import com.cytevel.delivery.merchant.domain.repository.AuthRepository
import com.cytevel.delivery.merchant.domain.repository.OrderRepository
import com.cytevel.delivery.merchant.domain.repository.RestaurantRepository
import com.cytevel.delivery.merchant.domain.usecase.OrderActionOutcome
import com.cytevel.delivery.merchant.domain.usecase.PerformOrderActionUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class OrdersViewModel @Inject constructor(
    private val orderRepository: OrderRepository,
    private val watcher: OrderWatcher,
    private val alertCenter: OrderAlertCenter,
    private val performAction: PerformOrderActionUseCase,
    authRepository: AuthRepository,
    restaurantRepository: RestaurantRepository,
    networkMonitor: NetworkMonitor,
) : ViewModel() {

    /**
     * Holds the tab, refresh flag, history paging and in-flight ids that this class updates
     * itself; its active, rows, counts, offline and alert fields are replaced on every uiState
     * emission.
     */
    private val local = MutableStateFlow(OrdersUiState())

    /**
     * Connectivity and the alert flag are paired in a nested combine so the outer call stays
     * within the five-flow typed overload. The history tab gets no rows, each tab lists oldest
     * placedAt first, and a null order list gives empty rows and zero counts. The upstream stays
     * collected for 5 seconds after the last subscriber leaves, and an empty OrdersUiState shows
     * until the first combined value arrives.
     */
    val uiState: StateFlow<OrdersUiState> = combine(
        local,
        orderRepository.activeOrders,
        authRepository.currentUser,
        restaurantRepository.restaurant,
        combine(networkMonitor.isOnline(), alertCenter.unacknowledged) { online, alert ->
            online to alert
        },
    ) { state, active, user, restaurant, (online, alert) ->
        val rows = OrderTab.entries
            .filter { it != OrderTab.HISTORY }
            .associateWith { tab ->
                active.orEmpty()
                    .filter { tab.matches(it) }
                    .sortedBy { it.placedAt }
                    .map { order ->
                        OrderRow(
                            order,
                            OrderActionPolicy.actionsFor(order, user, restaurant?.isOpen, online),
                        )
                    }
            }
        state.copy(
            active = active,
            rows = rows,
            counts = rows.mapValues { it.value.size },
            isOffline = !online,
            hasUnacknowledgedAlert = alert,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), OrdersUiState())

    /**
     * Buffered, so a message sent while nothing collects waits instead of being lost;
     * receiveAsFlow gives each message to a single collector.
     */
    private val _messages = Channel<UiText>(Channel.BUFFERED)
    val messages: Flow<UiText> = _messages.receiveAsFlow()

    /** The running history load, which a reset cancels so that the old filter's page never lands. */
    private var historyJob: Job? = null

    init {
        refresh()
    }

    fun selectTab(tab: OrderTab) {
        local.update { it.copy(selectedTab = tab) }
        // Page 0 means nothing is loaded, whether on first visit or after a failed reset. Either
        // way, selecting the tab starts a load, and returning to it later keeps pages already
        // fetched.
        if (tab == OrderTab.HISTORY && local.value.history.page == 0) loadHistory(reset = true)
    }

    fun acknowledgeAlerts() = alertCenter.acknowledge()

    fun refresh() {
        // A second call while one is running returns without doing anything.
        if (local.value.isRefreshing) return
        local.update { it.copy(isRefreshing = true, loadError = null) }
        viewModelScope.launch {
            val result = watcher.refreshActive()
            // Success leaves loadError null, and a failure maps its error to text.
            local.update {
                it.copy(
                    isRefreshing = false,
                    loadError = (result as? AppResult.Failure)?.let { failure -> ErrorMessageMapper.toUiText(failure.error) },
                )
            }
            // History is reloaded only after the active refresh has finished, and only when that
            // tab is on screen.
            if (local.value.selectedTab == OrderTab.HISTORY) loadHistory(reset = true)
        }
    }

    fun setHistoryFilter(filter: HistoryFilter) {
        local.update { it.copy(history = it.history.copy(filter = filter)) }
        // Every filter or date change drops loaded pages and starts again from page 1.
        loadHistory(reset = true)
    }

    fun setHistoryDate(date: LocalDate?) {
        local.update { it.copy(history = it.history.copy(date = date)) }
        loadHistory(reset = true)
    }

    /**
     * Example: page 2, hasNext true and no load running gives targetPage 3 with the current items
     * kept. On success the new items are appended, and page is taken from the server's
     * currentPage.
     */
    fun loadHistory(reset: Boolean = false) {
        val current = local.value.history
        // A load already running blocks paging, and a reset cancels it and starts over. Without
        // reset, paging stops once hasNext is false.
        if ((current.isLoading && !reset) || (!reset && !current.hasNext)) return
        // Cancelling the older job stops its result from overwriting the list for the new filter
        // or date.
        if (reset) historyJob?.cancel()
        val targetPage = if (reset) 1 else current.page + 1
        local.update {
            it.copy(
                history = current.copy(
                    items = if (reset) emptyList() else current.items,
                    page = if (reset) 0 else current.page,
                    isLoading = true,
                    error = null,
                ),
            )
        }
        historyJob = viewModelScope.launch {
            // Filter and date come from the snapshot taken before launch, so the request matches
            // the state at the time of the call.
            val result = orderRepository.history(current.filter.status, current.date, targetPage)
            // Reads the latest history inside update rather than the snapshot, so changes made
            // while the request ran are kept.
            local.update { state ->
                val history = state.history
                state.copy(
                    history = when (result) {
                        is AppResult.Success -> history.copy(
                            isLoading = false,
                            items = if (reset) result.data.items else history.items + result.data.items,
                            page = result.data.currentPage,
                            hasNext = result.data.hasNextPage,
                        )
                        is AppResult.Failure -> history.copy(isLoading = false, error = ErrorMessageMapper.toUiText(result.error))
                    },
                )
            }
        }
    }

    fun quickAction(order: Order, action: OrderAction) {
        // CANCEL is ignored here, and the other actions proceed.
        if (action == OrderAction.CANCEL) return
        // One request per order at a time; the id is added before launch and removed after any
        // outcome.
        if (order.id in local.value.inFlight) return
        local.update { it.copy(inFlight = it.inFlight + order.id) }
        // Alerts are acknowledged as soon as a confirm starts, before its result is known.
        if (action == OrderAction.CONFIRM) alertCenter.acknowledge()
        viewModelScope.launch {
            when (val outcome = performAction(order.id, action)) {
                is OrderActionOutcome.Done -> _messages.send(outcome.message)
                is OrderActionOutcome.Stale -> {
                    _messages.send(outcome.message)
                    // The active list is refreshed so the rows match the server again; the refresh
                    // result is not used.
                    watcher.refreshActive()
                }
                is OrderActionOutcome.Failed -> _messages.send(outcome.message)
                // Another request for this order is already in progress: nothing to show.
                null -> Unit
            }
            // Runs after every branch, including null, so the order can be acted on again.
            local.update { it.copy(inFlight = it.inFlight - order.id) }
        }
    }
}
