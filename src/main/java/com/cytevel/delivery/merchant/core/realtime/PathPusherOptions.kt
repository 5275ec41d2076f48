package com.cytevel.delivery.merchant.core.realtime

import com.pusher.client.PusherOptions

/**
 * Pusher options whose socket URL carries the Reverb [path] before the standard `/app/{key}`,
 * e.g. `wss://host:443/reverb/app/{key}?...`. An empty path leaves the URL unchanged.
 */
class PathPusherOptions(private val path: String) : PusherOptions() {
    override fun buildUrl(apiKey: String): String {
        val url = super.buildUrl(apiKey)
        val at = url.indexOf("/app/")
        return if (path.isEmpty() || at < 0) url else url.substring(0, at) + path + url.substring(at)
    }
}
