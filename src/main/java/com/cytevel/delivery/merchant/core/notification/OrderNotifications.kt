/*
 * Creates the three alert channels and builds and posts the notifications for new orders, order
 * updates and the ongoing watch line. createChannels() has to run before anything is posted so
 * that the channels exist. Every posting path checks hasPermission() and then goes through
 * notify(), which drops the post if permission is revoked in between. Taps open MainActivity
 * through the extras set in openIntent(), and new-order alerts also carry a stop-sound broadcast
 * to AlertActionReceiver. watchNotification() returns the Notification without posting it, while
 * updateWatch() posts it under a fixed id.
 */
package com.cytevel.delivery.merchant.core.notification

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.cytevel.delivery.merchant.MainActivity
import com.cytevel.delivery.merchant.R
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Builds the notifications for order alerts.
 *
 * Three channels with different importance:
 *  - [CHANNEL_NEW_ORDERS] is IMPORTANCE_HIGH, with no channel sound and no vibration.
 *  - [CHANNEL_ORDER_UPDATES] is IMPORTANCE_DEFAULT.
 *  - [CHANNEL_WATCH] is IMPORTANCE_LOW and used for the ongoing status line.
 */
@Singleton
class OrderNotifications @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * A getter, so the system service is looked up on every access instead of being held in a
     * field.
     */
    private val manager get() = context.getSystemService(NotificationManager::class.java)

    fun createChannels() {
        manager.createNotificationChannels(
            listOf(
                NotificationChannel(
                    CHANNEL_NEW_ORDERS,
                    context.getString(R.string.notification_channel_new_orders),
                    NotificationManager.IMPORTANCE_HIGH,
                ).apply {
                    description = context.getString(R.string.notification_channel_new_orders_description)
                    // With no channel sound and no vibration, the channel itself plays nothing
                    // when a new-order notification is posted.
                    setSound(null, null)
                    enableVibration(false)
                    setShowBadge(true)
                },
                NotificationChannel(
                    CHANNEL_ORDER_UPDATES,
                    context.getString(R.string.notification_channel_order_updates),
                    NotificationManager.IMPORTANCE_DEFAULT,
                ).apply {
                    description = context.getString(R.string.notification_channel_order_updates_description)
                },
                NotificationChannel(
                    CHANNEL_WATCH,
                    context.getString(R.string.notification_channel_watch),
                    NotificationManager.IMPORTANCE_LOW,
                ).apply {
                    description = context.getString(R.string.notification_channel_watch_description)
                    setShowBadge(false)
                },
            ),
        )
    }

    /**
     * Below Android 13 the POST_NOTIFICATIONS runtime permission does not exist, so this check
     * passes without asking.
     */
    fun hasPermission(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(
                context, Manifest.permission.POST_NOTIFICATIONS,
            ) == PackageManager.PERMISSION_GRANTED

    /**
     * False when the app lacks POST_NOTIFICATIONS, notifications are disabled for the app, or the
     * "New orders" channel has been turned off in system settings.
     */
    fun newOrderAlertsAllowed(): Boolean {
        if (!hasPermission() || !NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return false
        }
        val channel = manager.getNotificationChannel(CHANNEL_NEW_ORDERS)
        // A missing channel, for example before createChannels() has run, counts as allowed; only
        // a channel whose importance is NONE blocks the alerts.
        return channel == null || channel.importance != NotificationManager.IMPORTANCE_NONE
    }

    // ---- new orders --------------------------------------------------------

    fun postNewOrders(count: Int, latestOrderNumber: String?, orderId: String?) {
        // Only the runtime permission is checked here; blocking at the app or channel level is
        // left to the system.
        if (!hasPermission()) return

        // count both selects the plural form and fills the format argument, so a count of 3 gives
        // the plural text for three orders.
        val title = context.resources.getQuantityString(
            R.plurals.notification_new_orders_title, count, count,
        )
        val body = latestOrderNumber
            ?.let { context.getString(R.string.notification_new_orders_body, it) }
            ?: context.getString(R.string.notification_new_orders_body_generic)

        // CATEGORY_CALL and PRIORITY_MAX mark the alert as urgent on devices without channels.
        // setOnlyAlertOnce(false) makes every re-post under ID_NEW_ORDERS alert again. A tap opens
        // one specific order only when count is 1; with more orders it opens the order list.
        val notification = NotificationCompat.Builder(context, CHANNEL_NEW_ORDERS)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setAutoCancel(true)
            .setOnlyAlertOnce(false)
            .setContentIntent(
                openIntent(
                    orderId = if (count == 1) orderId else null,
                    openOrders = true,
                    requestCode = REQUEST_NEW_ORDERS,
                ),
            )
            // Dismissing the notification or tapping its action sends the stop-sound broadcast.
            .setDeleteIntent(stopSoundIntent())
            .addAction(
                0,
                context.getString(R.string.notification_action_stop_sound),
                stopSoundIntent(),
            )
            .build()

        // The fixed id replaces the previous new-orders notification, so another order updates the
        // count instead of adding a row.
        notify(ID_NEW_ORDERS, notification)
    }

    fun cancelNewOrders() = NotificationManagerCompat.from(context).cancel(ID_NEW_ORDERS)

    // ---- order updates -----------------------------------------------------

    fun postOrderUpdate(title: String, body: String, orderId: String?) {
        if (!hasPermission()) return
        // An update with neither a title nor a body is dropped; a blank title on its own falls
        // back to the app name.
        if (title.isBlank() && body.isBlank()) return

        val notification = NotificationCompat.Builder(context, CHANNEL_ORDER_UPDATES)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title.ifBlank { context.getString(R.string.app_name) })
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(true)
            .setContentIntent(
                openIntent(orderId = orderId, openOrders = false, requestCode = orderId.hashCode()),
            )
            .build()

        // Each order id maps to one notification id, so later updates for the same order replace
        // the earlier one. Without an order id, the current time truncated to Int gives a new id,
        // so such updates stack. The request code above uses orderId.hashCode(), which is 0 for
        // null.
        notify(orderId?.hashCode() ?: System.currentTimeMillis().toInt(), notification)
    }

    // ---- the ambient status line ------------------------------------------

    fun watchNotification(storeOpen: Boolean?, pendingCount: Int): Notification {
        // Pending orders take precedence over store state, and a null storeOpen is shown as open.
        // For example, (false, 2) shows the pending text and (null, 0) shows the open text.
        val text = when {
            pendingCount > 0 -> context.resources.getQuantityString(
                R.plurals.notification_watch_pending, pendingCount, pendingCount,
            )
            storeOpen == false -> context.getString(R.string.notification_watch_closed)
            else -> context.getString(R.string.notification_watch_open)
        }
        // The notification is ongoing and silent, so it cannot be swiped away and makes no sound
        // when refreshed. FOREGROUND_SERVICE_IMMEDIATE asks the system to show it at once when it
        // is used for a foreground service.
        return NotificationCompat.Builder(context, CHANNEL_WATCH)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(context.getString(R.string.notification_watch_title))
            .setContentText(text)
            .setOngoing(true)
            .setSilent(true)
            .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
            .setContentIntent(openIntent(orderId = null, openOrders = pendingCount > 0, requestCode = REQUEST_WATCH))
            .build()
    }

    fun updateWatch(storeOpen: Boolean?, pendingCount: Int) {
        // Without permission this does nothing, and the caller gets no signal that the line was
        // not updated.
        if (hasPermission()) notify(ID_WATCH, watchNotification(storeOpen, pendingCount))
    }

    private fun notify(id: Int, notification: Notification) {
        try {
            NotificationManagerCompat.from(context).notify(id, notification)
        } catch (e: SecurityException) {
            // POST_NOTIFICATIONS revoked between the check and here; the notification is skipped.
        }
    }

    private fun openIntent(orderId: String?, openOrders: Boolean, requestCode: Int): PendingIntent {
        val intent = Intent(context, MainActivity::class.java).apply {
            // NEW_TASK is needed to start an activity from the application context. CLEAR_TOP
            // together with SINGLE_TOP brings an existing MainActivity forward and delivers the
            // extras to it instead of stacking a new copy.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            if (orderId != null) putExtra("order_id", orderId)
            if (openOrders) putExtra("open_orders", true)
        }
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code, so each fixed code keeps one live intent carrying the latest extras.
        // FLAG_IMMUTABLE prevents the extras from being changed once the intent is handed out.
        return PendingIntent.getActivity(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }

    /**
     * The delete intent and the action both use REQUEST_STOP_SOUND and the same action string, so
     * they resolve to the same PendingIntent.
     */
    private fun stopSoundIntent(): PendingIntent =
        PendingIntent.getBroadcast(
            context,
            REQUEST_STOP_SOUND,
            Intent(context, AlertActionReceiver::class.java)
                .setAction("com.cytevel.delivery.merchant.action.STOP_SOUND"),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )

    companion object {
        // The system keeps a channel under its id once created; changing an id creates a new
        // channel and leaves the old one behind with its user settings.
        const val CHANNEL_NEW_ORDERS = "new_orders"
        const val CHANNEL_ORDER_UPDATES = "order_updates"
        const val CHANNEL_WATCH = "order_watch"

        /** Stable id so the watch line edits in place instead of stacking. */
        const val ID_WATCH = 1001

        /** Stable id so a burst of orders replaces itself instead of stacking. */
        const val ID_NEW_ORDERS = 1002

        // REQUEST_WATCH and REQUEST_NEW_ORDERS differ, so the activity intents of the watch line
        // and of the new-orders notification keep separate extras.
        private const val REQUEST_WATCH = 2002
        private const val REQUEST_NEW_ORDERS = 2001
        private const val REQUEST_STOP_SOUND = 2003
    }
}
