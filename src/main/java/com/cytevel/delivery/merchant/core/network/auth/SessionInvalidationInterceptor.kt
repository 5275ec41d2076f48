package com.cytevel.delivery.merchant.core.network.auth

import com.cytevel.delivery.merchant.core.datastore.SessionStore
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Detects terminal session problems on live traffic and routes them through [SessionManager].
 */
class SessionInvalidationInterceptor @Inject constructor(
    private val sessionStore: SessionStore,
    private val sessionManager: Provider<SessionManager>,
    private val json: Json,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // Only 401 and 403 can end a session; every other status passes through untouched.
        if (response.code != 401 && response.code != 403) return response

        // Requests without a bearer token are not tied to a session.
        val requestToken = response.request.bearerToken() ?: return response
        // The body is peeked, so the caller can still read the returned response body.
        val errorCode = response.errorCode(json)

        // token_expired is not matched here, so an expired token never ends the session in this
        // interceptor.
        val reason = when {
            response.code == 401 && errorCode == "token_revoked" -> SessionEndReason.REVOKED
            response.code == 401 && errorCode in TERMINAL_401_CODES -> SessionEndReason.EXPIRED
            response.code == 403 && errorCode == "account_inactive" -> SessionEndReason.ACCOUNT_INACTIVE
            else -> return response
        }

        // Only the current session may be ended; a response for an older token is ignored.
        if (sessionStore.accessTokenBlocking() == requestToken) {
            // Blocks this network thread until the stored session and cached payloads are cleared.
            runBlocking { sessionManager.get().end(reason) }
        }
        return response
    }

    private companion object {
        private val TERMINAL_401_CODES = setOf(
            "token_invalid",
            "token_blacklisted",
            "token_refresh_failed",
            "user_not_found",
            "unauthenticated",
        )
    }
}
