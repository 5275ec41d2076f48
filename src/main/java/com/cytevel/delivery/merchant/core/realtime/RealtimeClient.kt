package com.cytevel.delivery.merchant.core.realtime

import android.util.Log
import com.cytevel.delivery.merchant.BuildConfig
import com.cytevel.delivery.merchant.core.datastore.SessionStore
import com.cytevel.delivery.merchant.core.network.ApiConfig
import com.pusher.client.Pusher
import com.pusher.client.channel.PrivateChannelEventListener
import com.pusher.client.channel.PusherEvent
import com.pusher.client.connection.ConnectionEventListener
import com.pusher.client.connection.ConnectionState
import com.pusher.client.connection.ConnectionStateChange
import com.pusher.client.util.HttpChannelAuthorizer
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Real-time updates from the Laravel Reverb (self-hosted Pusher) server.
 *
 * - Channels are **private**: subscribing requires an auth signature from
 *   `broadcasting/auth` — handled transparently by [HttpChannelAuthorizer]
 *   with the merchant's `Authorization: Bearer <token>` header.
 * - The merchant listens on `private-restaurant.{restaurantId}` for `order.updated`;
 *   the user listens on `private-App.Models.User.{id}` for `notification.created`.
 * - Connection targets Reverb with the configured [ApiConfig.reverb] settings
 *   (host/port/appKey/scheme). When unset, real-time is disabled and the flows
 *   complete without emitting.
 */
@Singleton
class RealtimeClient @Inject constructor(
    private val sessionStore: SessionStore,
    private val json: Json,
    scope: CoroutineScope,
) {
    private var pusher: Pusher? = null
    /**
     * One authorizer serves every client this instance creates, so headers set here also apply
     * after disconnect() replaces the client.
     */
    private val authorizer = HttpChannelAuthorizer("${ApiConfig.baseUrl}broadcasting/auth")
    /** channel name -> active subscriber count, so the channel is unsubscribed only at zero. */
    private val listeners = mutableMapOf<String, Int>()

    private val _connected = MutableStateFlow(false)

    /** True while the Reverb socket is in a connected state (drives a connection indicator). */
    val connected: StateFlow<Boolean> = _connected.asStateFlow()

    init {
        // If the session drops (logout), tear the connection down.
        scope.launch {
            // distinctUntilChanged means disconnect() runs once per drop to null. An initial null
            // only calls disconnect() with no client, which does nothing.
            sessionStore.session.map { it?.userId }.distinctUntilChanged().collect { userId ->
                if (userId == null) disconnect()
            }
        }
    }

    /** True when Reverb settings are present; false means real-time is a no-op. */
    val isConfigured: Boolean get() = ApiConfig.reverb.isConfigured

    /**
     * Merchant order events for [restaurantId], parsed from `order.updated` payloads.
     */
    fun restaurantEvents(restaurantId: String): Flow<RestaurantOrderEvent> =
        channel("private-restaurant.$restaurantId", listOf(EVENT_ORDER_UPDATED))
            .mapNotNull { (_, data) ->
                parse(data)?.let {
                    // Payloads that are not a JSON object are dropped by mapNotNull, and absent
                    // keys become null fields.
                    RestaurantOrderEvent(
                        orderId = it.string("order_id"),
                        status = it.string("status"),
                        change = it.string("change"),
                    )
                }
            }

    /** User-facing notifications for the authenticated [userId]. */
    fun userNotifications(userId: String): Flow<RealtimeNotification> =
        channel("private-App.Models.User.$userId", listOf(EVENT_NOTIFICATION_CREATED))
            .mapNotNull { (_, data) ->
                parse(data)?.let {
                    RealtimeNotification(
                        event = it.string("event"),
                        title = it.string("title").orEmpty(),
                        body = it.string("body").orEmpty(),
                        orderId = it.string("order_id"),
                        unreadCount = it["unread_count"]?.jsonPrimitive?.intOrNull,
                    )
                }
            }

    /**
     * Subscribes to [channelName] for [events] and emits each raw event payload JSON
     * as an (eventName, dataJson) pair. The socket is opened on first collection and
     * the subscription is released (and the channel unsubscribed, when no other
     * collector remains) when collection stops.
     *
     * When real-time is not configured this flow completes immediately without
     * emitting.
     */
    private fun channel(channelName: String, events: List<String>): Flow<Pair<String, String>> = if (!isConfigured) {
        // isConfigured is read when channel() is called, not when the flow is collected.
        emptyFlow()
    } else {
        callbackFlow {
            val client = ensureConnected()
            if (client == null) {
                // No session token — nothing to authorise against.
                close()
                // close() without a cause completes the flow normally, so collectors see an empty
                // stream rather than an error.
                return@callbackFlow
            }

            val listener = object : PrivateChannelEventListener {
                override fun onEvent(event: PusherEvent) {
                    // trySend never suspends the socket callback. If the flow's buffer is full,
                    // the event is dropped.
                    trySend(event.eventName to event.data)
                }

                override fun onSubscriptionSucceeded(channelName: String) {
                }

                override fun onAuthenticationFailure(message: String?, cause: Exception?) {
                    debugLog("auth failed for $channelName: $message")
                }
            }

            subscribe(client, channelName, events, listener)

            awaitClose { release(client, channelName, events, listener) }
        }
    }

    @Synchronized
    private fun subscribe(client: Pusher, name: String, events: List<String>, listener: PrivateChannelEventListener) {
        val channel = client.getPrivateChannel(name)
        // An already subscribed channel only gets this listener bound to it, so several collectors
        // share one subscription.
        if (channel != null) {
            events.forEach { channel.bind(it, listener) }
        } else {
            val result = runCatching { client.subscribePrivate(name, listener, *events.toTypedArray()) }
            result.onFailure { debugLog("subscribe $name failed: ${it.message}") }
        }
        // The count rises even when subscribePrivate failed, so the matching release still
        // balances it.
        listeners[name] = (listeners[name] ?: 0) + 1
    }

    @Synchronized
    private fun release(client: Pusher, name: String, events: List<String>, listener: PrivateChannelEventListener) {
        // A release from a client that disconnect() has since dropped leaves the counts alone:
        // they belong to the current client, which may have subscribed the same channel again.
        if (client !== pusher) return
        // A release for a name missing from the map counts as the last subscriber and unsubscribes.
        val remaining = (listeners[name] ?: 1) - 1
        runCatching {
            if (remaining <= 0) {
                listeners.remove(name)
                client.unsubscribe(name)
            } else {
                listeners[name] = remaining
                // Other collectors remain, so only this collector's listener is unbound and the
                // channel stays subscribed.
                client.getPrivateChannel(name)?.let { ch -> events.forEach { ch.unbind(it, listener) } }
            }
        }
    }

    /**
     * Opens (or reuses) the shared Reverb connection, primed with the current
     * session token. Returns null when there is no session yet.
     */
    @Synchronized
    private fun ensureConnected(): Pusher? {
        // Headers are re-primed on every call, so new subscriptions authorise with the current
        // token even when the client is reused.
        val token = sessionStore.accessTokenBlocking()
        if (token == null) return null
        authorizer.setHeaders(
            mapOf(
                "Authorization" to "Bearer $token",
                "Accept" to "application/json",
            ),
        )

        pusher?.let { existing ->
            // Already created — reconnect if the socket dropped.
            if (existing.connection.state == ConnectionState.DISCONNECTED) {
                existing.connect()
            }
            return existing
        }

        val cfg = ApiConfig.reverb
        val options = PathPusherOptions(cfg.normalizedPath)
            .setHost(cfg.host)
            .setWsPort(cfg.port)
            .setWssPort(cfg.port)
            .setUseTLS(cfg.scheme.equals("https", ignoreCase = true))
            .setChannelAuthorizer(authorizer)

        val client = Pusher(cfg.appKey, options)
        pusher = client
        client.connect(
            object : ConnectionEventListener {
                override fun onConnectionStateChange(change: ConnectionStateChange) {
                    // Every state except CONNECTED, including CONNECTING, reports false.
                    _connected.value = change.currentState == ConnectionState.CONNECTED
                }

                override fun onError(message: String?, code: String?, cause: Exception?) {
                    debugLog("connection error $code: $message")
                }
            },
            ConnectionState.ALL,
        )
        return client
    }

    /**
     * Reconnects an existing (previously-configured) client whose socket dropped.
     * A no-op when no client has been created yet.
     */
    @Synchronized
    fun reconnectIfNeeded() {
        val client = pusher ?: return
        if (client.connection.state == ConnectionState.DISCONNECTED) {
            // Re-prime headers in case the token rotated since the last connect.
            sessionStore.accessTokenBlocking()?.let { token ->
                authorizer.setHeaders(
                    mapOf(
                        "Authorization" to "Bearer $token",
                        "Accept" to "application/json",
                    ),
                )
            }
            client.connect()
        }
    }

    /** Tears the shared connection down. */
    @Synchronized
    fun disconnect() {
        pusher?.disconnect()
        // Clearing the reference makes the next ensureConnected() build a fresh client with
        // current settings.
        pusher = null
        listeners.clear()
        _connected.value = false
    }

    private fun parse(data: String?): JsonObject? {
        if (data == null) return null
        return runCatching { json.parseToJsonElement(data).jsonObject }.getOrNull()
    }

    /**
     * A value that is an object or array yields null instead of throwing.
     */
    private fun JsonObject.string(key: String): String? = get(key)?.let { runCatching { it.jsonPrimitive.contentOrNull }.getOrNull() }

    private fun debugLog(message: String?) {
        if (BuildConfig.DEBUG) Log.d(TAG, message)
    }

    private companion object {
        const val TAG = "Realtime"

        // Backend broadcast event names.
        const val EVENT_ORDER_UPDATED = "order.updated"
        const val EVENT_NOTIFICATION_CREATED = "notification.created"
    }
}
