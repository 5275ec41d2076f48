/*
 * Drives the dashboard screen by merging its own mutable state with live streams for the user,
 * restaurant, active orders, connectivity and unread notifications into one StateFlow. The local
 * flow keeps only what this class controls: the loaded dashboard, refresh and store-toggle
 * progress, and the load error. The combine step overwrites every other field on each emission.
 * refresh() reloads the restaurant, active orders and dashboard together. setStoreOpen() reports
 * its outcome as a one-shot message on a separate channel rather than through the state.
 */
package com.cytevel.delivery.merchant.feature.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.core.common.ErrorMessageMapper
import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.core.network.NetworkMonitor
import com.cytevel.delivery.merchant.core.notification.OrderAlertCenter
import com.cytevel.delivery.merchant.core.notification.OrderWatcher
import com.cytevel.delivery.merchant.domain.model.Order
import com.cytevel.delivery.merchant.domain.model.OrderStatus
import com.cytevel.delivery.merchant.domain.repository.AuthRepository
import com.cytevel.delivery.merchant.domain.repository.DashboardRepository
import com.cytevel.delivery.merchant.domain.repository.NotificationRepository
import com.cytevel.delivery.merchant.domain.repository.OrderRepository
import com.cytevel.delivery.merchant.domain.repository.RestaurantRepository
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Counts each order into one of five buckets by status. An order whose status matches none of them
 * is left out. For example, 2 PENDING, 1 PREPARING and 1 DELIVERED give pending 2, preparing 1 and
 * zero in the other three, unless DELIVERED reports isOnTheWay.
 */
fun List<Order>.toCounts(): OrderCounts {
    val pending = count { it.status == OrderStatus.PENDING }
    val confirmed = count { it.status == OrderStatus.CONFIRMED }
    val preparing = count { it.status == OrderStatus.PREPARING }
    val readyPickup = count { it.status == OrderStatus.READY_FOR_PICKUP }
    // Counts every order whose status reports isOnTheWay, not one fixed status.
    val onTheWay = count { it.status.isOnTheWay }
    return OrderCounts(pending, confirmed, preparing, readyPickup, onTheWay)
}

@HiltViewModel
class DashboardViewModel @Inject constructor(
    private val restaurantRepository: RestaurantRepository,
    private val dashboardRepository: DashboardRepository,
    private val watcher: OrderWatcher,
    authRepository: AuthRepository,
    orderRepository: OrderRepository,
    notificationRepository: NotificationRepository,
    networkMonitor: NetworkMonitor,
    alertCenter: OrderAlertCenter,
) : ViewModel() {

    /**
     * Fields set here besides dashboard, isRefreshing, loadError and isTogglingStore are replaced
     * by uiState's combine.
     */
    private val local = MutableStateFlow(DashboardUiState())

    /**
     * Emits again whenever any of the five sources changes, so counts and recent orders are
     * rebuilt each time the active order list updates.
     */
    val uiState: StateFlow<DashboardUiState> = combine(
        local,
        authRepository.currentUser,
        restaurantRepository.restaurant,
        orderRepository.activeOrders,
        combine(networkMonitor.isOnline(), notificationRepository.unreadCount, alertCenter.pendingCount) { a, b, c -> Triple(a, b, c) },
    ) { state, user, restaurant, active, bottom ->
        val (online, unread, _) = bottom
        state.copy(
            user = user,
            restaurant = restaurant,
            counts = (active ?: emptyList()).toCounts(),
            recentOrders = (active ?: emptyList()).sortedByDescending { it.placedAt }.take(RECENT),
            isOffline = !online,
            unreadNotifications = unread,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), DashboardUiState())

    /**
     * Messages are buffered until the screen collects them. With receiveAsFlow, each message goes
     * to only one collector.
     */
    private val _messages = Channel<UiText>(Channel.BUFFERED)
    val messages = _messages.receiveAsFlow()

    init {
        // Show the cached dashboard right away while the fresh one loads.
        viewModelScope.launch {
            // Uses the cache only if the dashboard is still empty, so a fresh result that arrives
            // first is not replaced by older data.
            dashboardRepository.cachedDashboard()?.let { cached ->
                local.update { it.copy(dashboard = it.dashboard ?: cached) }
            }
        }
        refresh()
    }

    fun refresh() {
        // Ignores a second call while one refresh is running, so overlapping loads cannot race to
        // write state.
        if (local.value.isRefreshing) return
        local.update { it.copy(isRefreshing = true, loadError = null) }
        viewModelScope.launch {
            // The restaurant and order refreshes run alongside the dashboard fetch. The screen
            // only leaves the refreshing state once all three have finished.
            val restaurantJob = async { restaurantRepository.refresh() }
            val ordersJob = async { watcher.refreshActive() }
            val dashboardResult = dashboardRepository.dashboard()
            restaurantJob.await() // results ignored; only the dashboard result updates state
            ordersJob.await()
            local.update {
                // A failure sets loadError but keeps the last dashboard, so the screen can show
                // stale data with an error.
                when (dashboardResult) {
                    is AppResult.Success -> it.copy(isRefreshing = false, dashboard = dashboardResult.data)
                    is AppResult.Failure -> it.copy(isRefreshing = false, loadError = ErrorMessageMapper.toUiText(dashboardResult.error))
                }
            }
        }
    }

    fun setStoreOpen(open: Boolean) {
        // Drops taps while a toggle request is in flight.
        if (local.value.isTogglingStore) return
        local.update { it.copy(isTogglingStore = true) }
        viewModelScope.launch {
            val result = restaurantRepository.setOpen(open)
            // Clears the in-progress flag before sending the message, so the control is enabled
            // again whether or not the message is collected.
            local.update { it.copy(isTogglingStore = false) }
            _messages.send(
                when (result) {
                    is AppResult.Success -> UiText.Res(if (result.data.isOpen) R.string.store_opened else R.string.store_closed)
                    is AppResult.Failure -> ErrorMessageMapper.toUiText(result.error)
                },
            )
        }
    }

    private companion object {
        const val RECENT = 5
    }
}
