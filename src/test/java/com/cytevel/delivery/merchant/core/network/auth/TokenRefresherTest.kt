/*
 * Tests TokenRefresher with an in-memory session store, a SessionManager whose cache DAO returns
 * nothing and ignores writes, and an inline RefreshApi that counts its calls, waits 50 ms and
 * returns the reply each test picks. Five concurrent refreshes of one expired token must make a
 * single call and all get the new token, and a 401 carrying token_revoked must give null, clear
 * the session and report REVOKED.
 */
package com.cytevel.delivery.merchant.core.network.auth

import com.cytevel.delivery.merchant.core.database.CachedPayloadDao
import com.cytevel.delivery.merchant.core.database.CachedPayloadEntity
import com.cytevel.delivery.merchant.core.datastore.Session
import com.cytevel.delivery.merchant.core.network.ApiCaller
import com.cytevel.delivery.merchant.core.network.ApiEnvelope
import com.cytevel.delivery.merchant.data.remote.api.RefreshApi
import com.cytevel.delivery.merchant.data.remote.dto.TokenDto
import com.cytevel.delivery.merchant.data.remote.dto.UserDto
import com.cytevel.delivery.merchant.testing.MemorySessionStore
import java.time.Instant
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import retrofit2.Response

class TokenRefresherTest {
    private val store = MemorySessionStore(Session("old", Instant.EPOCH, "1"))
    private val dao = object : CachedPayloadDao {
        override suspend fun get(key: String): CachedPayloadEntity? = null
        override suspend fun upsert(entity: CachedPayloadEntity) = Unit
        override suspend fun clear() = Unit
    }
    private val manager = SessionManager(store, dao)
    /**
     * JUnit makes a new instance of the class for each test, so every test's count starts at zero.
     */
    private val calls = AtomicInteger()

    private fun refresher(reply: () -> Response<ApiEnvelope<TokenDto>>) = TokenRefresher(
        store, manager,
        object : RefreshApi {
            override suspend fun refresh(bearer: String): Response<ApiEnvelope<TokenDto>> {
                calls.incrementAndGet()
                // Keeps the first refresh in flight while the other callers arrive; without the
                // pause the calls could finish one after another, and the single-call check would
                // show nothing.
                delay(50)
                return reply()
            }
        },
        ApiCaller(Json { ignoreUnknownKeys = true }),
    )

    @Test
    fun concurrentCallersWithTheSameExpiredTokenShareOneRefresh() = runBlocking(Dispatchers.Default) {
        val refresher = refresher { Response.success(ApiEnvelope(TokenDto("new", expiresIn = 3600, user = UserDto("1")))) }
        val tokens = List(5) { async { refresher.refresh("old") } }.awaitAll()
        assertEquals(List(5) { "new" }, tokens)
        // Five callers but one call: the other four got the new token without reaching the
        // endpoint.
        assertEquals(1, calls.get())
        assertEquals("new", store.accessTokenBlocking())
    }

    @Test
    fun aRejectedRefreshEndsTheSessionWithItsReason() = runBlocking {
        val refresher = refresher {
            Response.error(401, """{"success":false,"error_code":"token_revoked","message":"x"}""".toResponseBody())
        }
        assertNull(refresher.refresh("old"))
        assertNull(store.current())
        // first() suspends until a reason comes, so this passes only if the reason emitted during
        // the refresh can still reach a collector that starts afterwards.
        assertEquals(SessionEndReason.REVOKED, manager.endedUnexpectedly.first())
    }
}
