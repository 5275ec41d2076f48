package com.cytevel.delivery.merchant.core.network

/**
 * API configuration: base URL, environment and broadcasting settings.
 */
object ApiConfig {

    /** API base. Always ends with "/" for Retrofit. */
    val baseUrl: String = "https://delivery.example/api/v1/".let { if (it.endsWith("/")) it else "$it/" }

    val environment: String = "debug"

    /** Reverb (websocket) connection settings. */
    val reverb = ReverbConfig(
        "delivery.example",
        443,
        "https",
        "/example-ws",
        "YOUR_REVERB_APP_KEY",
    )

    /**
     * All three values are in seconds. Reads and writes allow twice the 15 seconds given to
     * connecting.
     */
    const val CONNECT_TIMEOUT_SECONDS = 15L
    const val READ_TIMEOUT_SECONDS = 30L
    const val WRITE_TIMEOUT_SECONDS = 30L
}
