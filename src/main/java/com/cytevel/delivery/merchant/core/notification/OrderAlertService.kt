package com.cytevel.delivery.merchant.core.notification

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.ServiceCompat
import com.cytevel.delivery.merchant.domain.repository.RestaurantRepository
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * Foreground service that keeps the order watch running in the background with a single persistent
 * status notification. While running it holds the [watcher] as [WatchHolder.SERVICE] and keeps the
 * notification in sync with the restaurant's open state and the [alertCenter]'s pending count.
 * Sending [ACTION_STOP] stops it.
 */
@AndroidEntryPoint
class OrderAlertService : Hilt_OrderAlertService() {

    @Inject lateinit var scope: CoroutineScope
    @Inject lateinit var notifications: OrderNotifications
    @Inject lateinit var watcher: OrderWatcher
    @Inject lateinit var restaurantRepository: RestaurantRepository
    @Inject lateinit var alertCenter: OrderAlertCenter

    private var statusJob: Job? = null

    override fun onBind(intent: Intent?): IBinder? = null

    @SuppressLint("InlinedApi") // FOREGROUND_SERVICE_TYPE_SPECIAL_USE is SDK 34; guarded at runtime.
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_STOP) {
            stopSelf()
            return START_NOT_STICKY
        }
        // Channels must exist before the status notification is posted.
        notifications.createChannels()

        // Start in the foreground immediately — before any async work — to honour the short foreground
        // deadline and avoid the ANR / FGS timeout.
        val status = notifications.watchNotification(
            storeOpen = restaurantRepository.restaurant.value?.isOpen,
            pendingCount = alertCenter.pendingCount.value,
        )
        // The special-use type exists only on API 34+. Below that, 0 passes no type.
        val fgsType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
        } else {
            0
        }
        // If entering the foreground is refused, the service stops and asks not to be restarted.
        runCatching { ServiceCompat.startForeground(this, OrderNotifications.ID_WATCH, status, fgsType) }
            .onFailure { stopSelf(); return START_NOT_STICKY }

        // Run the new-order watch while the service is alive.
        watcher.acquire(WatchHolder.SERVICE)

        // Keep the status notification in sync with open/closed + how many orders are waiting. Combines the
        // restaurant StateFlow with the pending count so a registered order refreshes the tray line at once.
        statusJob?.cancel()
        // onStartCommand can run many times, so the previous collector is cancelled. It runs on
        // the app scope and would outlive the service.
        statusJob = scope.launch {
            // distinctUntilChanged stops identical open/pending pairs from reposting the
            // notification.
            combine(restaurantRepository.restaurant, alertCenter.pendingCount) { restaurant, pending ->
                restaurant?.isOpen to pending
            }
                .distinctUntilChanged()
                .collect { (isOpen, pending) -> notifications.updateWatch(isOpen, pending) }
        }
        // After a kill, the system restarts the service with a null intent, which is not
        // ACTION_STOP, so it re-enters the foreground.
        return START_STICKY
    }

    override fun onDestroy() {
        // statusJob lives on the app scope, so it must be cancelled here.
        statusJob?.cancel()
        // Release the watch held by the service.
        watcher.release(WatchHolder.SERVICE)
        super.onDestroy()
    }

    companion object {
        const val ACTION_STOP = "com.cytevel.delivery.merchant.action.STOP_WATCH"
    }
}
