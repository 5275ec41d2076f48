/*
 * Builds the API and refresh OkHttp clients through NetworkModule and checks, from a loopback
 * HttpServer, which Authorization header each one sends. The SessionStore fake serves only
 * accessTokenBlocking, from a mutable field. The invalidation and refresh callbacks throw; every
 * reply here is 200, so neither callback should be reached.
 */
package com.cytevel.delivery.merchant.core.network

import com.cytevel.delivery.merchant.core.datastore.Session
import com.cytevel.delivery.merchant.core.datastore.SessionStore
import com.cytevel.delivery.merchant.core.network.auth.SessionInvalidationInterceptor
import com.cytevel.delivery.merchant.core.network.auth.TokenAuthenticator
import com.cytevel.delivery.merchant.core.utils.SystemLocaleProvider
import com.cytevel.delivery.merchant.di.NetworkModule
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.emptyFlow
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

/** The API and refresh clients as NetworkModule builds them, seen from the server's side. */
class AuthInterceptorTest {
    /**
     * Read on every request, so setting it to null mid-test changes what the next call sends.
     */
    private var storedToken: String? = "access-1"
    private val sessionStore = object : SessionStore {
        override val session = emptyFlow<Session?>()
        override suspend fun current(): Session? = null
        override suspend fun save(session: Session) = Unit
        override suspend fun clear() = Unit
        override fun accessTokenBlocking() = storedToken
    }
    /**
     * Carries each request's header from a server thread to the test. "none" marks a missing
     * header, because the queue cannot hold null.
     */
    private val authorizations = LinkedBlockingQueue<String>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            authorizations.put(exchange.requestHeaders.getFirst("Authorization") ?: "none")
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        start()
    }

    private val json = NetworkModule.provideJson()
    private val base = NetworkModule.provideBaseOkHttpClient()
    private val headers = DefaultHeadersInterceptor(SystemLocaleProvider())
    private val apiClient = NetworkModule.provideApiOkHttpClient(
        base,
        headers,
        AuthInterceptor(sessionStore),
        SessionInvalidationInterceptor(sessionStore, { error("no session ends here") }, json),
        TokenAuthenticator(sessionStore, { error("no refresh here") }, json),
    )
    private val refreshClient = NetworkModule.provideRefreshOkHttpClient(base, headers)

    @After fun stop() = server.stop(0)

    /**
     * Sends one request, with its own Authorization header if given, and waits up to five seconds
     * for the header the server saw; the !! fails the test if nothing arrived.
     */
    private fun OkHttpClient.authorizationSent(own: String? = null): String {
        val request = Request.Builder().url("http://127.0.0.1:${server.address.port}/api/v1/auth/me")
            .apply { own?.let { header("Authorization", it) } }
            .build()
        newCall(request).execute().close()
        return authorizations.poll(5, TimeUnit.SECONDS)!!
    }

    @Test
    fun theApiClientSendsTheStoredBearerTokenAndTheRefreshClientNone() {
        assertEquals("Bearer access-1", apiClient.authorizationSent())
        // A call that names its own token (logout with a given token) keeps it.
        assertEquals("Bearer old-0", apiClient.authorizationSent("Bearer old-0"))
        // The refresh client is built from only the base client and default headers, without
        // AuthInterceptor, so it sends no token.
        assertEquals("none", refreshClient.authorizationSent())
        storedToken = null
        // With no stored token the interceptor adds no header at all, rather than an empty Bearer
        // value.
        assertEquals("none", apiClient.authorizationSent())
    }
}
