/*
 * Declares the Retrofit endpoints for merchant authentication: registration options and sign-up,
 * login, password recovery and change, profile read and update, logout, and push device token
 * registration. Each call is a suspend function that returns the raw Response around an
 * ApiEnvelope, so callers check the HTTP status and unwrap the envelope themselves. Registration,
 * login and password change return a TokenDto, which toSession turns into a Session.
 */
package com.cytevel.delivery.merchant.data.remote.api

import com.cytevel.delivery.merchant.core.network.ApiEnvelope
import com.cytevel.delivery.merchant.data.remote.dto.ChangePasswordRequestDto
import com.cytevel.delivery.merchant.data.remote.dto.DeviceTokenDeleteDto
import com.cytevel.delivery.merchant.data.remote.dto.DeviceTokenRequestDto
import com.cytevel.delivery.merchant.data.remote.dto.ForgotPasswordRequestDto
import com.cytevel.delivery.merchant.data.remote.dto.LoginRequestDto
import com.cytevel.delivery.merchant.data.remote.dto.RegisterMerchantRequestDto
import com.cytevel.delivery.merchant.data.remote.dto.RegisterOptionsDto
import com.cytevel.delivery.merchant.data.remote.dto.TokenDto
import com.cytevel.delivery.merchant.data.remote.dto.UpdateUserProfileRequestDto
import com.cytevel.delivery.merchant.data.remote.dto.UserDto
import kotlinx.serialization.json.JsonElement
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT

interface AuthApi {

    @GET("auth/register/options")
    suspend fun registerOptions(): Response<ApiEnvelope<RegisterOptionsDto>>

    @POST("auth/register/merchant")
    suspend fun registerMerchant(@Body body: RegisterMerchantRequestDto): Response<ApiEnvelope<TokenDto>>

    @POST("auth/login")
    suspend fun login(@Body body: LoginRequestDto): Response<ApiEnvelope<TokenDto>>

    @POST("auth/forgot-password")
    suspend fun forgotPassword(@Body body: ForgotPasswordRequestDto): Response<ApiEnvelope<JsonElement>>

    @GET("auth/me")
    suspend fun me(): Response<ApiEnvelope<UserDto>>

    @PUT("auth/profile")
    suspend fun updateProfile(@Body body: UpdateUserProfileRequestDto): Response<ApiEnvelope<UserDto>>

    /**
     * Returns a TokenDto, like login, rather than an empty payload.
     */
    @PUT("auth/password")
    suspend fun changePassword(@Body body: ChangePasswordRequestDto): Response<ApiEnvelope<TokenDto>>

    @POST("auth/logout")
    suspend fun logout(): Response<ApiEnvelope<JsonElement>>

    /**
     * Same endpoint as logout, but the caller passes the full Authorization header value for this
     * one request.
     */
    @POST("auth/logout")
    suspend fun logoutWithToken(@Header("Authorization") bearer: String): Response<ApiEnvelope<JsonElement>>

    @POST("auth/device-tokens")
    suspend fun registerDevice(@Body body: DeviceTokenRequestDto): Response<ApiEnvelope<JsonElement>>

    @HTTP(method = "DELETE", path = "auth/device-tokens", hasBody = true)
    suspend fun unregisterDevice(@Body body: DeviceTokenDeleteDto): Response<ApiEnvelope<JsonElement>>
}
