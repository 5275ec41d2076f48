/*
 * Declares the notification endpoints: a paged list and two mark-as-read calls.
 */
package com.cytevel.delivery.merchant.data.remote.api

import com.cytevel.delivery.merchant.core.network.ApiEnvelope
import com.cytevel.delivery.merchant.data.remote.dto.NotificationDto
import com.cytevel.delivery.merchant.data.remote.dto.NotificationPageDto
import kotlinx.serialization.json.JsonElement
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface NotificationApi {

    /**
     * Unlike the other calls, this response is a NotificationPageDto with no ApiEnvelope around
     * it. Paging starts at 1 with 20 per page.
     */
    @GET("notifications")
    suspend fun list(
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 20,
    ): Response<NotificationPageDto>

    /**
     * The envelope payloads here are nullable, so data may be null even on success.
     */
    @POST("notifications/{id}/read")
    suspend fun markRead(@Path("id") id: String): Response<ApiEnvelope<NotificationDto?>>

    @POST("notifications/read-all")
    suspend fun markAllRead(): Response<ApiEnvelope<JsonElement?>>
}
