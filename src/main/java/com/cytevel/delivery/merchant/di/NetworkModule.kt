package com.cytevel.delivery.merchant.di

import android.content.Context

import coil3.ImageLoader
import coil3.network.okhttp.OkHttpNetworkFetcherFactory
import coil3.request.crossfade

import com.cytevel.delivery.merchant.BuildConfig
import com.cytevel.delivery.merchant.core.network.ApiConfig
import com.cytevel.delivery.merchant.core.network.ApiHttpClient
import com.cytevel.delivery.merchant.core.network.AuthInterceptor
import com.cytevel.delivery.merchant.core.network.DefaultHeadersInterceptor
import com.cytevel.delivery.merchant.core.network.ImageHttpClient
import com.cytevel.delivery.merchant.core.network.RefreshHttpClient
import com.cytevel.delivery.merchant.core.network.auth.SessionInvalidationInterceptor
import com.cytevel.delivery.merchant.core.network.auth.TokenAuthenticator
import com.cytevel.delivery.merchant.data.remote.api.AuthApi
import com.cytevel.delivery.merchant.data.remote.api.HealthApi
import com.cytevel.delivery.merchant.data.remote.api.MerchantApi
import com.cytevel.delivery.merchant.data.remote.api.NotificationApi
import com.cytevel.delivery.merchant.data.remote.api.RefreshApi

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import java.util.concurrent.TimeUnit

import javax.inject.Singleton

import kotlinx.serialization.json.Json

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * OkHttp + Retrofit + Coil wiring. The API client carries the auth interceptors and [TokenAuthenticator];
 * the refresh client carries default headers only, so refresh calls never go through the authenticator.
 */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * One shared Json instance, so these decoding rules apply equally to every Retrofit service
     * and to the refresh API.
     */
    @Provides
    @Singleton
    fun provideJson(): Json = Json {
        // Fields the server adds that the models don't declare are skipped instead of failing the
        // decode.
        ignoreUnknownKeys = true
        // Null properties are omitted when encoding. A missing key decodes to null for a nullable
        // property without a default.
        explicitNulls = false
        // A null sent for a non-null property with a default, or an unknown enum value, falls back
        // to the property's default instead of throwing.
        coerceInputValues = true
    }

    /**
     * Base client with the shared timeouts; the other clients are derived from it.
     */
    @Provides
    @Singleton
    fun provideBaseOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(ApiConfig.CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .readTimeout(ApiConfig.READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .writeTimeout(ApiConfig.WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .build()

    /** The protected API: default headers + auth + session invalidation + token authenticator + logging. */
    @Provides
    @Singleton
    @ApiHttpClient
    fun provideApiOkHttpClient(
        base: OkHttpClient,
        headers: DefaultHeadersInterceptor,
        auth: AuthInterceptor,
        sessionInvalidation: SessionInvalidationInterceptor,
        tokenAuthenticator: TokenAuthenticator,
    ): OkHttpClient = base.newBuilder()
        .addInterceptor(headers)
        .addInterceptor(auth)
        .addInterceptor(sessionInvalidation)
        .authenticator(tokenAuthenticator)
        .addDebugLogging()
        .build()

    /** Bare client for the refresh endpoint: default headers and logging only — no auth/401 handling, so it never recurses. */
    @Provides
    @Singleton
    @RefreshHttpClient
    fun provideRefreshOkHttpClient(
        base: OkHttpClient,
        headers: DefaultHeadersInterceptor,
    ): OkHttpClient = base.newBuilder()
        .addInterceptor(headers)
        .addDebugLogging()
        .build()

    /**
     * Logging is added last, so it sees the headers that the earlier interceptors set on the
     * request.
     */
    private fun OkHttpClient.Builder.addDebugLogging(): OkHttpClient.Builder {
        // Release builds return the builder unchanged and attach no logging interceptor at all.
        if (!BuildConfig.DEBUG) return this
        addInterceptor(
            HttpLoggingInterceptor().apply {
                // BODY level buffers and prints complete request and response bodies.
                level = HttpLoggingInterceptor.Level.BODY
                // The Authorization header value is masked in the log output, so tokens do not
                // appear in logcat.
                redactHeader("Authorization")
            },
        )
        return this
    }

    /** Image client derived from the base client, without the auth interceptors. */
    @Provides
    @Singleton
    @ImageHttpClient
    fun provideImageOkHttpClient(base: OkHttpClient): OkHttpClient = base.newBuilder().build()

    @Provides
    @Singleton
    fun provideRetrofit(@ApiHttpClient client: OkHttpClient, json: Json): Retrofit = retrofit(client, json)

    @Provides
    @Singleton
    fun provideHealthApi(retrofit: Retrofit): HealthApi =
        retrofit.create(HealthApi::class.java)

    /**
     * Auth service backed by the shared [Retrofit].
     */
    @Provides
    @Singleton
    fun provideAuthApi(retrofit: Retrofit): AuthApi =
        retrofit.create(AuthApi::class.java)

    /**
     * Merchant API service backed by the shared [Retrofit].
     */
    @Provides
    @Singleton
    fun provideMerchantApi(
        retrofit: Retrofit,
    ): MerchantApi =
        retrofit.create(MerchantApi::class.java)

    /**
     * Notification API service backed by the shared [Retrofit].
     */
    @Provides
    @Singleton
    fun provideNotificationApi(
        retrofit: Retrofit,
    ): NotificationApi =
        retrofit.create(NotificationApi::class.java)

    /**
     * Refresh service built on its own [Retrofit] instance from the given client.
     */
    @Provides
    @Singleton
    fun provideRefreshApi(@RefreshHttpClient client: OkHttpClient, json: Json): RefreshApi {
        // A separate Retrofit instance, so refresh calls go only through the client passed in
        // here.
        val retrofit = retrofit(client, json)
        return retrofit.create(RefreshApi::class.java)
    }

    /**
     * Retrofit rejects a base URL whose path does not end in "/". The same JSON converter serves
     * request and response bodies.
     */
    private fun retrofit(client: OkHttpClient, json: Json): Retrofit = Retrofit.Builder()
        .baseUrl(ApiConfig.baseUrl)
        .client(client)
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()

    @Provides
    @Singleton
    fun provideImageLoader(
        @ApplicationContext context: Context,
        @ImageHttpClient client: OkHttpClient,
    ): ImageLoader = ImageLoader.Builder(context)
        .components {
            // Coil loads images through this injected client instead of creating its own.
            add(OkHttpNetworkFetcherFactory(client))
        }
        .crossfade(true)
        .build()
}
