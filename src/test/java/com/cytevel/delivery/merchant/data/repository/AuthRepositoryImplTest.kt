package com.cytevel.delivery.merchant.data.repository

import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.core.database.CachedPayloadDao
import com.cytevel.delivery.merchant.core.database.CachedPayloadEntity
import com.cytevel.delivery.merchant.core.database.JsonCache
import com.cytevel.delivery.merchant.core.network.ApiCaller
import com.cytevel.delivery.merchant.core.network.ApiEnvelope
import com.cytevel.delivery.merchant.core.network.auth.SessionManager
import com.cytevel.delivery.merchant.data.remote.api.AuthApi
import com.cytevel.delivery.merchant.data.remote.api.MerchantApi
import com.cytevel.delivery.merchant.data.remote.dto.TokenDto
import com.cytevel.delivery.merchant.data.remote.dto.UserDto
import com.cytevel.delivery.merchant.di.NetworkModule
import com.cytevel.delivery.merchant.domain.model.User
import com.cytevel.delivery.merchant.testing.MemorySessionStore
import java.lang.reflect.Proxy
import java.time.Clock
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.yield
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response

// Robolectric for android.os.Build, which sign-in reads for the device name.
@RunWith(RobolectricTestRunner::class)
class AuthRepositoryImplTest {
    private val store = MemorySessionStore(null)
    private val cacheRead = CompletableDeferred<Unit>()
    private val dao = object : CachedPayloadDao {
        val stored = mutableMapOf<String, CachedPayloadEntity>()
        // The read takes what is stored when it starts, and ends when the test lets it.
        override suspend fun get(key: String) = stored[key].also { cacheRead.await() }
        // The write lets the session collector run first, as a slower database would.
        override suspend fun upsert(entity: CachedPayloadEntity) { yield(); stored[entity.key] = entity }
        override suspend fun clear() = stored.clear()
    }
    private val owner = UserDto("101", roles = listOf(User.ROLE_OWNER))

    /** Answers the sign-in with [owner]'s token; the restaurant check fails with a 500, which still signs in. */
    private val api = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AuthApi::class.java, MerchantApi::class.java)) { _, method, _ ->
        if (method.name == "login") Response.success(ApiEnvelope(TokenDto("token", expiresIn = 3600, user = owner)))
        else Response.error<Any>(500, "".toResponseBody())
    }

    @Test
    fun aUserSavedBySignInWhileTheSessionCollectorReadsTheCacheIsKept() = runTest {
        val json = NetworkModule.provideJson()
        val repository = AuthRepositoryImpl(
            api as AuthApi, api as MerchantApi, ApiCaller(json), store, SessionManager(store, dao),
            JsonCache(dao, json, Clock.systemUTC()), { emptySet() }, backgroundScope,
        )
        assertTrue(repository.login("owner@example.com", "password123") is AppResult.Success)
        // The collector's read, begun before the user was stored, ends after sign-in saved the user.
        cacheRead.complete(Unit)
        runCurrent()
        assertEquals("101", repository.currentUser.value?.id)
    }
}
