package com.cytevel.delivery.merchant.core.network

import com.cytevel.delivery.merchant.core.datastore.SessionStore
import com.cytevel.delivery.merchant.core.network.auth.withBearer
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the stored access token as `Authorization: Bearer`. A request that already names its own
 * Authorization header, or a call made while signed out, goes through as it is.
 */
class AuthInterceptor @Inject constructor(
    private val sessionStore: SessionStore,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.header("Authorization") != null) return chain.proceed(request)
        val token = sessionStore.accessTokenBlocking() ?: return chain.proceed(request)
        return chain.proceed(request.withBearer(token))
    }
}
