package com.cytevel.delivery.merchant.core.network.auth

import com.cytevel.delivery.merchant.core.datastore.SessionStore
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * Replays a request once on 401. A request sent with an outdated token is replayed with
 * the stored one; a token_expired error triggers a single refresh and a replay with the
 * new token. No retry happens for requests without a bearer token, for requests that
 * were already retried, for other error codes, or when the refresh fails.
 */
class TokenAuthenticator @Inject constructor(
    private val sessionStore: SessionStore,
    private val refresher: Provider<TokenRefresher>,
    private val json: Json,
) : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        val requestToken = response.request.bearerToken() ?: return null
        // priorResponse is set only on a replayed request's response, which limits retries to one.
        if (response.priorResponse != null) return null // Already retried once.

        val current = sessionStore.accessTokenBlocking()
        // With no stored token this falls through to the error-code check instead of replaying.
        if (current != null && current != requestToken) {
            // Another concurrent request already refreshed - just replay with the new token.
            return response.request.withBearer(current)
        }
        if (response.errorCode(json) != "token_expired") return null

        // A null refresh result returns null, so OkHttp hands the 401 back to the caller.
        val refreshed = runBlocking { refresher.get().refresh(requestToken) } ?: return null
        return response.request.withBearer(refreshed)
    }
}
