package com.cytevel.delivery.merchant.data.remote.api

import com.cytevel.delivery.merchant.core.network.ApiEnvelope
import com.cytevel.delivery.merchant.data.remote.dto.HealthDto
import retrofit2.Response
import retrofit2.http.GET

interface HealthApi {
    /**
     * The path is relative, so it resolves against the Retrofit base URL.
     */
    @GET("health")
    suspend fun health(): Response<ApiEnvelope<HealthDto>>
}
