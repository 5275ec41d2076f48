/*
 * Declares the token refresh call, a POST to auth/refresh that returns a TokenDto in an
 * ApiEnvelope.
 */
package com.cytevel.delivery.merchant.data.remote.api

import com.cytevel.delivery.merchant.core.network.ApiEnvelope
import com.cytevel.delivery.merchant.data.remote.dto.TokenDto
import retrofit2.Response
import retrofit2.http.Header
import retrofit2.http.POST

interface RefreshApi {
    /**
     * The caller supplies the Authorization header value on each call.
     */
    @POST("auth/refresh")
    suspend fun refresh(
        @Header("Authorization") bearer: String,
    ): Response<ApiEnvelope<TokenDto>>
}
