/*
 * Drives the order detail screen. It first shows the order from the dashboard cache, then fetches
 * it from the repository, and keeps it current from watcher events and from changes in the
 * active-orders snapshot. A private state flow holds the order, loading, error and pending-action
 * fields. uiState combines that flow with the current user, the restaurant and connectivity to
 * work out which actions are offered and whether the screen is offline. Actions go through
 * perform, which runs one at a time, reports results on a buffered message channel and then asks
 * the watcher to sync.
 */
package com.cytevel.delivery.merchant.feature.orderdetail

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.core.common.ErrorMessageMapper
import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.core.network.NetworkMonitor
import com.cytevel.delivery.merchant.core.notification.OrderAlertCenter
import com.cytevel.delivery.merchant.core.notification.OrderWatcher
import com.cytevel.delivery.merchant.domain.model.OrderAction
import com.cytevel.delivery.merchant.domain.model.OrderActionPolicy
import com.cytevel.delivery.merchant.domain.repository.AuthRepository
import com.cytevel.delivery.merchant.domain.repository.OrderRepository
import com.cytevel.delivery.merchant.domain.repository.RestaurantRepository
import com.cytevel.delivery.merchant.domain.usecase.OrderActionOutcome
import com.cytevel.delivery.merchant.domain.usecase.PerformOrderActionUseCase
import com.cytevel.delivery.merchant.navigation.OrderDetailRoute
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Order detail + action panel. The [OrderActionPolicy] decides which actions are offered, and
 * [PerformOrderActionUseCase] carries them out. Only one action runs at a time.
 */
@HiltViewModel
class OrderDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val orderRepository: OrderRepository,
    private val performAction: PerformOrderActionUseCase,
    private val watcher: OrderWatcher,
    private val alertCenter: OrderAlertCenter,
    authRepository: AuthRepository,
    restaurantRepository: RestaurantRepository,
    networkMonitor: NetworkMonitor,
) : ViewModel() {

    /**
     * The id comes from the "id" saved-state key when it is set, and otherwise from the typed
     * navigation route.
     */
    private val orderId: String = savedStateHandle["id"]
        ?: savedStateHandle.toRoute<OrderDetailRoute>().id

    private val local = MutableStateFlow(OrderDetailUiState())

    /**
     * Actions are recomputed whenever any of the four sources emits, and the list stays empty
     * until an order is loaded. Upstream collection stops five seconds after the last subscriber
     * leaves, so a brief gap in subscribers does not restart the sources.
     */
    val uiState: StateFlow<OrderDetailUiState> = combine(
        local,
        authRepository.currentUser,
        restaurantRepository.restaurant,
        networkMonitor.isOnline(),
    ) { state, user, restaurant, online ->
        state.copy(
            user = user,
            actions = state.order?.let {
                OrderActionPolicy.actionsFor(it, user, restaurant?.isOpen, online)
            } ?: emptyList(),
            isOffline = !online,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), OrderDetailUiState())

    /**
     * The channel is buffered, so perform can send results without waiting for a collector.
     * receiveAsFlow hands each message to a single collector.
     */
    private val _messages = Channel<UiText>(Channel.BUFFERED)
    val messages: Flow<UiText> = _messages.receiveAsFlow()

    init {
        // Opening the detail acknowledges pending order alerts.
        alertCenter.acknowledge()

        // Paint instantly from the dashboard cache; revalidate in the background.
        orderRepository.activeOrders.value
            ?.find { it.id == orderId }
            ?.let { local.update { state -> state.copy(order = it, isLoading = false) } }
        // load runs even after a cache hit. Because order is then non-null, isLoading stays false
        // and the fetch only revalidates.
        load()

        // Sync events for this order, or ones without an order id, revalidate it.
        viewModelScope.launch {
            // A null event applies to every order, so it also triggers a silent reload here.
            watcher.orderEvents
                .filter { it == null || it == orderId }
                .collect { load(silent = true) }
        }

        // Keep a non-empty view honest: re-fetch whenever the dashboard snapshot for this order
        // changes (status advanced elsewhere, or it left the active list while not terminal).
        viewModelScope.launch {
            orderRepository.activeOrders
                .collect { active ->
                    val current = local.value.order ?: return@collect
                    // The check is skipped while the snapshot is null or while an action is
                    // pending, because perform writes the order itself during that time.
                    if (active == null || local.value.pendingAction != null) return@collect
                    val fresh = active.find { it.id == orderId }
                    // If the order has left the active list and its shown status is not terminal,
                    // it reloads. If the order is still listed with the same status, nothing
                    // happens.
                    val changed = if (fresh == null) !current.status.isTerminal
                    else fresh.status != current.status
                    if (changed) load(silent = true)
                }
        }
    }

    /**
     * isRefreshing is cleared by load on both success and failure.
     */
    fun refresh() {
        local.update { it.copy(isRefreshing = true) }
        load()
    }

    private fun load(silent: Boolean = false) {
        // A silent load leaves the loading and error fields alone. A visible load shows loading
        // only when no order is displayed yet, and it clears the previous error.
        if (!silent) local.update { it.copy(isLoading = it.order == null, error = null) }
        viewModelScope.launch {
            when (val result = orderRepository.order(orderId)) {
                is AppResult.Success -> local.update {
                    it.copy(
                        order = result.data,
                        isLoading = false,
                        isRefreshing = false,
                        error = null,
                    )
                }

                is AppResult.Failure -> local.update {
                    it.copy(
                        isLoading = false,
                        isRefreshing = false,
                        error = if (silent && it.order != null) it.error
                        else ErrorMessageMapper.toUiText(result.error),
                    )
                }
            }
        }
    }

    fun perform(action: OrderAction, reason: String? = null) {
        // A second call while one is pending is dropped, not queued.
        if (local.value.pendingAction != null) return // single-flight
        local.update { it.copy(pendingAction = action) }
        viewModelScope.launch {
            when (val outcome = performAction(orderId, action, reason)) {
                is OrderActionOutcome.Done -> {
                    local.update { it.copy(order = outcome.order) }
                    _messages.send(outcome.message)
                }

                is OrderActionOutcome.Stale -> {
                    // A Stale outcome may carry the latest order. When it does, that order
                    // replaces the shown one, so the policy recomputes the actions from it.
                    outcome.latest?.let { fresh -> local.update { it.copy(order = fresh) } }
                    _messages.send(outcome.message)
                }

                is OrderActionOutcome.Failed -> {
                    _messages.send(outcome.message)
                }

                // Another request for this order is already in progress: nothing to show.
                null -> Unit
            }
            // The pending action is cleared after every outcome, including null. This re-enables
            // the actions and lets the active-orders collector react again.
            local.update { it.copy(pendingAction = null) }
            // Let the watcher sync right away after the action.
            watcher.refreshNow()
        }
    }
}
