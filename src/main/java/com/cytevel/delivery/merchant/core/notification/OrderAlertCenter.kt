package com.cytevel.delivery.merchant.core.notification

import com.cytevel.delivery.merchant.core.datastore.AppSettingsStore
import com.cytevel.delivery.merchant.core.datastore.OrderAlertMode
import com.cytevel.delivery.merchant.core.datastore.SessionStore
import com.cytevel.delivery.merchant.domain.model.Order
import com.cytevel.delivery.merchant.domain.model.OrderStatus
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Central point for new-order alerts:
 * - a new PENDING order posts a notification and plays the configured ring / vibration;
 * - [pendingCount] holds the number of PENDING orders, and [unacknowledged] tells whether a
 *   new order has not been acknowledged yet.
 *
 * Orders arrive as the full set of active orders, so this keeps a local "already alerted" set
 * and alerts each order once. The ring and the flag clear on [acknowledge] or when no order is
 * PENDING any more.
 */
@Singleton
class OrderAlertCenter @Inject constructor(
    private val settingsStore: AppSettingsStore,
    private val player: OrderAlertPlayer,
    private val notifications: OrderNotifications,
    sessionStore: SessionStore,
    scope: CoroutineScope,
) {
    private val alerted: MutableSet<String> = LinkedHashSet()
    private val _pendingCount = MutableStateFlow(0)
    val pendingCount: StateFlow<Int> = _pendingCount.asStateFlow()

    /** True while there is an un-acknowledged (PENDING, not yet dismissed) new order. */
    private val _unacknowledged = MutableStateFlow(false)
    val unacknowledged: StateFlow<Boolean> = _unacknowledged.asStateFlow()

    init {
        // Reset the per-account state when the user signs out.
        scope.launch {
            // Also fires at startup when no one is signed in, so reset() may run once then.
            sessionStore.session
                .map { it?.userId }
                .distinctUntilChanged()
                .collect { userId -> if (userId == null) reset() }
        }
    }

    /**
     * Handles the server's current set of active orders. Alerts for any PENDING order not yet
     * alerted and updates the pending count and flag.
     */
    suspend fun onActiveOrdersFromServer(active: List<Order>) {
        val pending = active.filter { it.status == OrderStatus.PENDING }
        // alerted is a plain LinkedHashSet that reset() also clears from the session collector, so
        // every access goes through this lock.
        val fresh = synchronized(alerted) {
            val fresh = newPendingOrders(alerted, pending)
            // Forget orders that are no longer pending and remember the newly alerted ones.
            alerted.retainAll(pending.map { it.id }.toSet())
            alerted.addAll(fresh.map { it.id })
            fresh
        }
        _pendingCount.value = pending.size
        // No PENDING order left clears the ring and flag even without acknowledge().
        if (pending.isEmpty()) {
            player.stop()
            notifications.cancelNewOrders()
            _unacknowledged.value = false
            return
        }
        // A snapshot holding only already-alerted orders neither rings nor sets the flag again, so
        // an acknowledge() holds until a new order arrives.
        if (fresh.isNotEmpty()) {
            val settings = settingsStore.settings.first()
            // Latest-placed fresh order; a missing placedAt counts as 0.
            val latest = fresh.maxByOrNull { it.placedAt?.toEpochSecond() ?: 0L }
                ?: fresh.first() // fresh is non-empty here
            // The count is all PENDING orders, not just fresh ones: 2 already alerted plus 1 fresh
            // posts 3.
            notifications.postNewOrders(pending.size, latest.number, latest.id)
            _unacknowledged.value = true
            player.play(
                settings.orderAlertMode == OrderAlertMode.REPEAT,
                settings.orderAlertVibrate,
                settings.ringWhenSilent,
            )
        }
    }

    /** The merchant has seen the overlay — silence the ring/vibration. */
    fun acknowledge() {
        player.stop()
        _unacknowledged.value = false
        // Leave pendingCount untouched: the orders are still actually pending.
    }

    /**
     * Drops all per-account state (alerted-set, counters, ringing notification) on sign-out.
     */
    private fun reset() {
        synchronized(alerted) { alerted.clear() }
        _pendingCount.value = 0
        _unacknowledged.value = false
        player.stop()
        notifications.cancelNewOrders()
    }
}

/**
 * The PENDING orders in [pending] that are NOT in [alreadyAlerted] — these are the
 * "new" ones a given snapshot should ring for.
 */
fun newPendingOrders(alreadyAlerted: Set<String>, pending: List<Order>): List<Order> =
    pending.filter { it.status == OrderStatus.PENDING && it.id !in alreadyAlerted }
