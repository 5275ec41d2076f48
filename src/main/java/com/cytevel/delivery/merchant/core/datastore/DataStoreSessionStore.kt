/*
 * Persists a session (encrypted access token, expiry in epoch milliseconds, optional user id) in a
 * preferences DataStore and exposes it as a flow. Reads pass through toSession, which decrypts the
 * token and yields null if a required value is missing or cannot be decrypted. Each emitted value,
 * and each save or clear, updates the in-memory cache and sets loaded, so accessTokenBlocking can
 * answer without reading the store after that.
 */
package com.cytevel.delivery.merchant.core.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import java.io.IOException
import java.time.Instant
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking

/** The session store. Holds the merchant access token encrypted at rest in DataStore. */
@Singleton
class DataStoreSessionStore @Inject constructor(
    @SessionDataStore private val dataStore: DataStore<Preferences>,
    private val cipher: TokenCipher,
) : SessionStore {

    /** In-memory mirror of the latest session, kept in sync by [session] for sync reads. */
    private val cache = AtomicReference<Session?>(null)
    /**
     * Stays false until the flow emits once or save or clear runs; until then, blocking reads go
     * to the store.
     */
    @Volatile private var loaded = false

    /**
     * An IOException while reading becomes empty preferences, so the session is null; other errors
     * reach the collector.
     */
    override val session: Flow<Session?> =
        dataStore.data
            .catch { e ->
                if (e is IOException) emit(emptyPreferences()) else throw e
            }
            .map { prefs -> prefs.toSession() }
            .onEach { s ->
                cache.set(s)
                loaded = true
            }

    /**
     * Taking the first value also fills the cache through onEach.
     */
    override suspend fun current(): Session? = session.first()

    override suspend fun save(session: Session) {
        dataStore.edit { prefs ->
            prefs[KEY_TOKEN] = cipher.encrypt(session.accessToken)
            prefs[KEY_EXPIRES_AT] = session.expiresAt.toEpochMilli()
            // Removing the key when userId is null stops an earlier session's id from surviving.
            session.userId?.let { prefs[KEY_USER_ID] = it } ?: prefs.remove(KEY_USER_ID)
        }
        cache.set(session)
        loaded = true
    }

    override suspend fun clear() {
        dataStore.edit { prefs ->
            prefs.remove(KEY_TOKEN)
            prefs.remove(KEY_EXPIRES_AT)
            prefs.remove(KEY_USER_ID)
        }
        cache.set(null)
        loaded = true
    }

    /**
     * Before the first load, this blocks the calling thread until DataStore yields a value.
     */
    override fun accessTokenBlocking(): String? =
        if (loaded) cache.get()?.accessToken else runBlocking { current()?.accessToken }

    fun Preferences.toSession(): Session? {
        val encrypted = this[KEY_TOKEN] ?: return null
        val expiresAtMillis = this[KEY_EXPIRES_AT] ?: return null
        // If decrypt returns null, no session is returned and no error is raised.
        val token = cipher.decrypt(encrypted) ?: return null
        return Session(
            accessToken = token,
            expiresAt = Instant.ofEpochMilli(expiresAtMillis),
            userId = this[KEY_USER_ID],
        )
    }

    private companion object {
        val KEY_TOKEN = stringPreferencesKey("access_token")
        val KEY_EXPIRES_AT = longPreferencesKey("expires_at")
        val KEY_USER_ID = stringPreferencesKey("user_id")
    }
}
