package com.cytevel.delivery.merchant.core.database

import java.time.Clock

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * A very thin wrapper over [CachedPayloadDao] that keeps [json] encoding and decoding in one place,
 * storing and reading one value per key; a value that fails to decode counts as a miss.
 */
@Singleton
class JsonCache @Inject constructor(
    private val dao: CachedPayloadDao,
    private val json: Json,
    private val clock: Clock,
) {

    suspend fun <T> get(key: String, serializer: KSerializer<T>): T? {
        val raw = dao.get(key)?.payload ?: return null
        // Any decode failure, such as a payload that no longer matches serializer, yields null, so
        // callers treat it as a cache miss.
        return runCatching { json.decodeFromString(serializer, raw) }.getOrNull()
    }

    /**
     * Upserting by key keeps one entry per key; savedAt stores epoch millis from the injected
     * clock.
     */
    suspend fun <T> put(key: String, serializer: KSerializer<T>, value: T) {
        dao.upsert(
            CachedPayloadEntity(
                key = key,
                payload = json.encodeToString(serializer, value),
                savedAt = clock.millis(),
            ),
        )
    }

    companion object {
        const val KEY_ME = "me"
        const val KEY_DASHBOARD = "dashboard"
        const val KEY_ACTIVE_ORDERS = "orders.active"
        const val KEY_RESTAURANT = "restaurant"
        const val KEY_CATEGORIES = "categories"
        const val KEY_MENU = "menu"
    }
}
