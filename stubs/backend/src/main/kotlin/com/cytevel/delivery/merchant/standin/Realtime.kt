// Stands in for the platform's Laravel Reverb server: a Pusher-protocol (v7) websocket with
// private-channel signatures, broadcasting the events the app binds.
package com.cytevel.delivery.merchant.standin

import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.random.Random
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer

internal class Realtime(port: Int, val appKey: String, val appSecret: String) :
    WebSocketServer(InetSocketAddress(InetAddress.getLoopbackAddress(), port)) {

    private class Conn(val socketId: String) { val channels: MutableSet<String> = ConcurrentHashMap.newKeySet() }
    private val conns = ConcurrentHashMap<WebSocket, Conn>()
    private val started = CountDownLatch(1)
    @Volatile private var failure: Exception? = null

    init { isReuseAddr = true }

    fun startAndWait() {
        start()
        check(started.await(10, TimeUnit.SECONDS)) { "websocket server did not start" }
        failure?.let { throw it }
    }

    /** "<key>:<hex hmac-sha256(secret, socket_id:channel)>", as Pusher signs private channels. */
    fun sign(socketId: String, channel: String): String {
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(appSecret.toByteArray(), "HmacSHA256")) }
        return "$appKey:" + mac.doFinal("$socketId:$channel".toByteArray()).joinToString("") { "%02x".format(it) }
    }

    /** Sends [event] to every socket subscribed to [channel]; data goes as a JSON string, as Pusher does. */
    fun broadcast(channel: String, event: String, data: JsonObject) {
        val frame = message(event, data.toString(), channel)
        conns.forEach { (ws, c) -> if (channel in c.channels && ws.isOpen) runCatching { ws.send(frame) } }
    }

    private fun message(event: String, data: String, channel: String? = null) = buildJsonObject {
        put("event", event)
        channel?.let { put("channel", it) }
        put("data", data)
    }.toString()

    override fun onStart() { started.countDown() }

    override fun onOpen(ws: WebSocket, handshake: ClientHandshake) {
        // The app's socket path is "{REVERB_PATH}/app/{key}?protocol=7..."; any prefix is accepted.
        val path = handshake.resourceDescriptor.substringBefore('?').trimEnd('/')
        if (!path.endsWith("/app/$appKey")) {
            ws.send(buildJsonObject {
                put("event", "pusher:error")
                put("data", buildJsonObject { put("message", "Application does not exist"); put("code", 4001) })
            }.toString())
            ws.close(4001, "Application does not exist")
            return
        }
        val conn = Conn("${Random.nextInt(1, Int.MAX_VALUE)}.${Random.nextInt(1, Int.MAX_VALUE)}")
        conns[ws] = conn
        ws.send(message("pusher:connection_established", buildJsonObject {
            put("socket_id", conn.socketId); put("activity_timeout", 30)
        }.toString()))
    }

    override fun onMessage(ws: WebSocket, message: String) {
        val conn = conns[ws] ?: return
        val msg = runCatching { json.parseToJsonElement(message).jsonObject }.getOrNull() ?: return
        val event = (msg["event"] as? JsonPrimitive)?.contentOrNull
        val data = msg["data"].let { d -> if (d is JsonPrimitive) runCatching { json.parseToJsonElement(d.content) }.getOrNull() else d } as? JsonObject
        when (event) {
            "pusher:ping" -> ws.send(message("pusher:pong", "{}"))
            "pusher:subscribe" -> {
                val channel = (data?.get("channel") as? JsonPrimitive)?.contentOrNull ?: return
                val auth = (data["auth"] as? JsonPrimitive)?.contentOrNull
                val needsAuth = channel.startsWith("private-") || channel.startsWith("presence-")
                // Presence channels pass this check with the same socket_id:channel signature as
                // private ones, and then get the plain subscription_succeeded reply with "{}"
                // data. In the Pusher protocol, a presence subscription is signed over
                // socket_id:channel:channel_data and is answered with the member list. So an auth
                // string that was signed with channel_data does not match here.
                if (needsAuth && (auth == null || !MessageDigest.isEqual(auth.toByteArray(), sign(conn.socketId, channel).toByteArray()))) {
                    ws.send(message("pusher:subscription_error", buildJsonObject {
                        put("type", "AuthError"); put("error", "Invalid signature for $channel"); put("status", 401)
                    }.toString(), channel))
                    return
                }
                conn.channels += channel
                ws.send(message("pusher_internal:subscription_succeeded", "{}", channel))
            }
            "pusher:unsubscribe" -> (data?.get("channel") as? JsonPrimitive)?.contentOrNull?.let { conn.channels -= it }
        }
    }

    override fun onClose(ws: WebSocket, code: Int, reason: String?, remote: Boolean) { conns.remove(ws) }

    override fun onError(ws: WebSocket?, ex: Exception) {
        if (ws == null) { failure = ex; started.countDown() }
    }
}
