/*
 * Keeps active orders and the restaurant fresh while at least one holder has acquired the watcher,
 * by combining realtime events with a poll loop. acquire and release share the holder set and the
 * running job under the instance lock, so the first acquire starts watching and the last release
 * cancels it. While a user is signed in, realtime events and refreshNow feed a one-slot channel
 * that wakes the poll loop early. Each wake-up refreshes active orders and passes successful
 * results to the alert center.
 */
package com.cytevel.delivery.merchant.core.notification

import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.core.datastore.SessionStore
import com.cytevel.delivery.merchant.core.realtime.RealtimeClient
import com.cytevel.delivery.merchant.domain.model.Order
import com.cytevel.delivery.merchant.domain.repository.NotificationRepository
import com.cytevel.delivery.merchant.domain.repository.OrderRepository
import com.cytevel.delivery.merchant.domain.repository.RestaurantRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.selects.onTimeout
import kotlinx.coroutines.selects.select

/**
 * Keeps active orders fresh while any holder has acquired the watcher; the realtime
 * subscriptions and the poll loop stop when the last holder releases it.
 */
@Singleton
class OrderWatcher @Inject constructor(
    private val sessionStore: SessionStore,
    private val orders: OrderRepository,
    private val restaurant: RestaurantRepository,
    private val notificationRepository: NotificationRepository,
    private val realtime: RealtimeClient,
    private val alertCenter: OrderAlertCenter,
    private val notifications: OrderNotifications,
    private val visibility: AppVisibility,
    private val scope: CoroutineScope,
) {
    private val holders = mutableSetOf<WatchHolder>()
    private var job: Job? = null
    /**
     * Capacity one with DROP_LATEST keeps at most one pending request, so a burst of refreshNow
     * calls produces a single extra refresh.
     */
    private val refreshRequests = Channel<Unit>(1, BufferOverflow.DROP_LATEST)
    /**
     * Order ids from restaurant events are emitted here with tryEmit, which does not suspend the
     * realtime collector.
     */
    private val _orderEvents = MutableSharedFlow<String?>(extraBufferCapacity = 16)
    val orderEvents = _orderEvents.asSharedFlow()

    @Synchronized
    fun acquire(holder: WatchHolder) {
        holders += holder
        // Also relaunches when the previous job has completed or failed, not only when none
        // exists.
        if (job == null || job?.isActive != true) {
            job = scope.launch { watch() }
        }
    }

    @Synchronized
    fun release(holder: WatchHolder) {
        holders -= holder
        // Cancels only when the last holder leaves; releasing an unknown holder while others
        // remain changes nothing.
        if (holders.isEmpty()) {
            job?.cancel()
            job = null
        }
    }

    /**
     * Safe to call from non-suspending code; if a request is already pending, this one is dropped.
     */
    fun refreshNow() {
        refreshRequests.trySend(Unit)
    }

    private suspend fun watch() {
        sessionStore.session
            .map { it?.userId }
            .distinctUntilChanged()
            .collectLatest { userId ->
                if (userId == null) return@collectLatest
                coroutineScope {
                    // Loads the restaurant once if missing; if it is still null, restaurant events
                    // are skipped but user notifications and polling still run.
                    if (restaurant.restaurant.value == null) restaurant.refresh()
                    val restaurantId = restaurant.restaurant.value?.id

                    if (restaurantId != null) {
                        launch {
                            realtime.restaurantEvents(restaurantId).collect { event ->
                                _orderEvents.tryEmit(event.orderId)
                                refreshNow()
                            }
                        }
                    }

                    launch {
                        realtime.userNotifications(userId).collect { event ->
                            event.unreadCount?.let(notificationRepository::onRealtimeUnreadCount)
                            // A system notification is posted only while the app is in the
                            // background and the event is not EVENT_ORDER_PLACED.
                            if (
                                event.event != EVENT_ORDER_PLACED &&
                                !visibility.isForeground
                            ) {
                                notifications.postOrderUpdate(
                                    title = event.title,
                                    body = event.body,
                                    orderId = event.orderId,
                                )
                            }
                            refreshNow()
                        }
                    }

                    launch { pollLoop() }
                }
            }
    }

    private suspend fun pollLoop() {
        var tick = 0
        while (true) {
            refreshOnce()
            tick++
            if (tick % RESTAURANT_REFRESH_EVERY == 0) restaurant.refresh()
            realtime.reconnectIfNeeded()
            // Polls faster while disconnected, every 15 s instead of 30 s.
            val timeout = if (realtime.connected.value) POLL_CONNECTED_MS else POLL_DISCONNECTED_MS
            // Wake on an explicit refresh request or when the poll interval elapses.
            select<Unit> {
                refreshRequests.onReceive {}
                onTimeout(timeout) {}
            }
            // Requests that arrive during this pause stay in the channel and end the next wait at
            // once.
            delay(DEBOUNCE_MS)
        }
    }

    private suspend fun refreshOnce() {
        refreshActive()
    }

    /**
     * Returns the repository result unchanged; the alert center is told only on success.
     */
    suspend fun refreshActive(): AppResult<List<Order>> {
        val result = orders.refreshActive()
        if (result is AppResult.Success) alertCenter.onActiveOrdersFromServer(result.data)
        return result
    }

    companion object {
        const val POLL_CONNECTED_MS = 30_000L
        const val POLL_DISCONNECTED_MS = 15_000L
        const val DEBOUNCE_MS = 700L
        const val RESTAURANT_REFRESH_EVERY = 10
        const val EVENT_ORDER_PLACED = "order.placed"
    }
}
