package com.cytevel.delivery.merchant.core.network

/** Broadcasting connection settings. */
internal data class ReverbConfig(
    val host: String,
    val port: Int,
    val scheme: String,
    val path: String,
    val appKey: String,
) {
    /**
     * Port, scheme and path are never checked; only a blank host or app key counts as
     * unconfigured.
     */
    val isConfigured: Boolean get() = host.isNotBlank() && appKey.isNotBlank()

    /** Reverb path with a leading slash and no trailing slash (e.g. "/reverb"). */
    val normalizedPath: String
        get() = path.trim().trim('/').let { if (it.isEmpty()) "" else "/$it" }
}
