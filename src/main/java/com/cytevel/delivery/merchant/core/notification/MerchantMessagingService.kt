package com.cytevel.delivery.merchant.core.notification

import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.runBlocking

/**
 * Receives push messages and token changes. A message carries the same fields as the realtime
 * `notification.created` event (`event`, `title`, `body`, `order_id`): anything but a placed order
 * is posted as an order update (new orders ring through the alert center once the refresh finds
 * them); then the orders are refreshed and the background alert service is re-evaluated.
 */
@AndroidEntryPoint
class MerchantMessagingService : Hilt_MerchantMessagingService() {

    @Inject lateinit var registrar: PushRegistrar
    @Inject lateinit var notifications: OrderNotifications
    @Inject lateinit var watcher: OrderWatcher
    @Inject lateinit var serviceController: OrderAlertServiceController

    override fun onNewToken(token: String) {
        registrar.onNewToken(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        if (data["event"] != OrderWatcher.EVENT_ORDER_PLACED) {
            notifications.postOrderUpdate(
                title = data["title"].orEmpty(),
                body = data["body"].orEmpty(),
                orderId = data["order_id"],
            )
        }
        watcher.refreshNow()
        // Messages are handled off the main thread, which may block until the service is synced.
        runBlocking { serviceController.sync() }
    }
}
