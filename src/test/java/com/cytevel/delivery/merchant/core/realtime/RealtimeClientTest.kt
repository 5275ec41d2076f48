/*
 * Runs RealtimeClient against the websocket behind standIn.server, with an access token got by
 * posting the owner's login to its REST API. The test signs out and back in while restaurantEvents
 * collectors exist on both connections. It then cancels the collector from before the sign-out and
 * one other collector on the new connection, and expects the remaining collector still to receive
 * a newly placed order.
 */
package com.cytevel.delivery.merchant.core.realtime

import com.cytevel.delivery.merchant.core.datastore.Session
import com.cytevel.delivery.merchant.standin.BackendStandIn
import com.cytevel.delivery.merchant.testing.MemorySessionStore
import com.cytevel.delivery.merchant.testing.StandInRule
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The shared Reverb subscriptions behind the order events, against the stand-in's websocket. */
@RunWith(RobolectricTestRunner::class)
class RealtimeClientTest {
    @get:Rule val standIn = StandInRule()

    private val json = Json { ignoreUnknownKeys = true }

    /** The owner's session, signed in at the stand-in's REST API. */
    private fun ownerSession(): Session {
        val body = """{"login":"${BackendStandIn.OWNER_EMAIL}","password":"${BackendStandIn.SEED_PASSWORD}"}"""
        val request = Request.Builder().url(standIn.server.baseUrl + "auth/login")
            .post(body.toRequestBody("application/json".toMediaType())).build()
        // The !! here and below make a failed or malformed login throw at once instead of giving a
        // session without a token.
        val data = OkHttpClient().newCall(request).execute().use { json.parseToJsonElement(it.body!!.string()) }
            .jsonObject["data"]!!.jsonObject
        // The expiry one hour ahead keeps the session valid for the whole test.
        return Session(data["access_token"]!!.jsonPrimitive.content, Instant.now().plusSeconds(3600), "101")
    }

    @Test
    fun aCollectorFromBeforeASignOutEndingLateLeavesTheNewSubscriptionListening() = runBlocking {
        val session = ownerSession()
        val store = MemorySessionStore(session)
        // SupervisorJob keeps one failing collector from cancelling the other collectors and the
        // client's work on this scope.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val client = RealtimeClient(store, json, scope)
        val restaurant = standIn.server.restaurant()["id"]!!.jsonPrimitive.content
        val events = Channel<RestaurantOrderEvent>(Channel.UNLIMITED)
        try {
            val stale = scope.launch { client.restaurantEvents(restaurant).collect {} }
            // Waits for the first connection, so the stale collector is subscribed on it before
            // the sign-out.
            withTimeout(10_000) { while (!client.connected.value) delay(50) }
            // Signing out drops the client; signing in again subscribes the same channel on a new one.
            store.clear()
            // Clearing the session has to disconnect the client, seen here as connected turning
            // false.
            withTimeout(5_000) { while (client.connected.value) delay(50) }
            store.save(session)
            val other = scope.launch { client.restaurantEvents(restaurant).collect {} }
            scope.launch { client.restaurantEvents(restaurant).collect { events.send(it) } }
            withTimeout(10_000) {
                // Places an order every 300 ms until one event arrives, which shows the new
                // subscription is live.
                while (events.tryReceive().isFailure) { standIn.server.placeOrder(); delay(300) }
            }
            stale.cancelAndJoin()
            other.cancelAndJoin()
            // Drains events from the warm-up orders, so the check below matches only the order
            // placed after the cancellations.
            while (events.tryReceive().isSuccess) Unit
            val placed = standIn.server.placeOrder()
            // Skips events for other orders; withTimeout fails the test if the cancellations
            // stopped delivery to the remaining collector.
            withTimeout(10_000) { while (events.receive().orderId != placed) Unit }
        } finally {
            // Cancels the collectors and closes the socket even when a wait times out.
            scope.cancel()
            client.disconnect()
        }
    }
}
