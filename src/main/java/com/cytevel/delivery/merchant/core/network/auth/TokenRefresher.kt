package com.cytevel.delivery.merchant.core.network.auth

import com.cytevel.delivery.merchant.core.common.AppError
import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.core.datastore.SessionStore
import com.cytevel.delivery.merchant.core.network.ApiCaller
import com.cytevel.delivery.merchant.data.mapper.toSession
import com.cytevel.delivery.merchant.data.remote.api.RefreshApi
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Refreshes the access token exactly once across all concurrent requests: a caller's expired
 * token is re-checked against [SessionStore] under [mutex], so when several in-flight calls all
 * need a refresh, only the first performs it — the rest find the already-rotated token and reuse
 * it. Each rotated pair is persisted as a whole via [SessionManager.update].
 *
 * Returns the new access token, or null if there is no session or the refresh failed. A 401–403
 * rejection ends the session via [SessionManager.end]; other failures leave the session intact.
 */
@Singleton
class TokenRefresher @Inject constructor(
    private val sessionStore: SessionStore,
    private val sessionManager: SessionManager,
    private val api: RefreshApi,
    private val apiCaller: ApiCaller,
) {
    private val mutex = Mutex()

    /**
     * The check and the refresh share one lock, so two calls holding the same expired token cannot
     * both hit the refresh endpoint.
     */
    suspend fun refresh(expiredToken: String): String? = mutex.withLock {
        // Without a stored session there is nothing to refresh, and every caller gets null.
        val current = sessionStore.current() ?: return@withLock null
        // A token that no longer matches the stored one means the pair was already rotated.
        if (current.accessToken != expiredToken) {
            // Another in-flight call already rotated the pair — reuse its result.
            return@withLock current.accessToken
        }
        // The expired access token itself is sent as the bearer credential for the refresh.
        when (val result = apiCaller.data { api.refresh("Bearer $expiredToken") }) {
            is AppResult.Success -> {
                val newSession = result.data.toSession()
                // Persisting before returning lets callers queued on the mutex see the rotated
                // token and skip their own refresh.
                sessionManager.update(newSession)
                newSession.accessToken
            }
            is AppResult.Failure -> {
                val error = result.error
                if (error is AppError.Http && error.status in 401..403) {
                    // A 401/403 on refresh ends the session, whatever the error code.
                    // 403 account_inactive maps to ACCOUNT_INACTIVE, token_revoked to REVOKED,
                    // anything else to EXPIRED. Other failures do not end the session.
                    val reason = when (error.code) {
                        "account_inactive" -> SessionEndReason.ACCOUNT_INACTIVE
                        "token_revoked" -> SessionEndReason.REVOKED
                        else -> SessionEndReason.EXPIRED
                    }
                    sessionManager.end(reason)
                }
                // No new session to install → refresh failed.
                null
            }
        }
    }
}
