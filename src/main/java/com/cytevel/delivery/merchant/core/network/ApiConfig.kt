package com.cytevel.delivery.merchant.core.network

import com.cytevel.delivery.merchant.BuildConfig

/**
 * API configuration: base URL, environment and broadcasting settings.
 */
object ApiConfig {

    /** API base. Always ends with "/" for Retrofit. */
    val baseUrl: String = BuildConfig.API_BASE_URL.let { if (it.endsWith("/")) it else "$it/" }

    val environment: String = BuildConfig.ENVIRONMENT

    /** Reverb (websocket) connection settings. */
    internal val reverb = ReverbConfig(
        BuildConfig.REVERB_HOST,
        BuildConfig.REVERB_PORT,
        BuildConfig.REVERB_SCHEME,
        BuildConfig.REVERB_PATH,
        BuildConfig.REVERB_APP_KEY,
    )

    /**
     * All three values are in seconds. Reads and writes allow twice the 15 seconds given to
     * connecting.
     */
    const val CONNECT_TIMEOUT_SECONDS = 15L
    const val READ_TIMEOUT_SECONDS = 30L
    const val WRITE_TIMEOUT_SECONDS = 30L
}
