/*
 * Runs DataStoreSessionStore against a real preferences DataStore file and KeystoreTokenCipher.
 * save writes the token encrypted, current and accessTokenBlocking decrypt it, and clear removes
 * every key. A fresh store and cipher over the same file stand in for an app restart, and a token
 * that fails to decrypt reads as signed out.
 */
package com.cytevel.delivery.merchant.core.datastore

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.cytevel.delivery.merchant.testing.StandInRule
import com.cytevel.delivery.merchant.testing.app
import java.io.File
import java.time.Instant
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataStoreSessionStoreTest {
    @get:Rule val standIn = StandInRule()

    /**
     * Both tests use this file. The token key below must match the key the store writes, or the
     * raw checks read nothing.
     */
    private val dataStore = PreferenceDataStoreFactory.create(produceFile = { File(app.filesDir, "datastore/test-session.preferences_pb") })
    private val token = stringPreferencesKey("access_token")

    @Test
    fun aSessionIsSavedEncryptedReadBackOnTheNextStartAndCleared() = runBlocking {
        val store = DataStoreSessionStore(dataStore, KeystoreTokenCipher())
        val session = Session("eyJ0eXAiOiJKV1QiLCJhbGciOiJIUzI1NiJ9.owner", Instant.parse("2030-01-31T10:00:00Z"), "7")
        assertNull(store.current())

        store.save(session)
        val stored = dataStore.data.first()[token]!!
        // The stored value is the assertion message, so a failure shows exactly what was written.
        assertFalse(stored, stored.contains(session.accessToken))
        // A new store and cipher, as after a restart, read the same session back.
        val restarted = DataStoreSessionStore(dataStore, KeystoreTokenCipher())
        assertEquals(session.accessToken, restarted.accessTokenBlocking())
        assertEquals(session, restarted.current())

        store.clear()
        assertNull(store.current())
        assertNull(store.accessTokenBlocking())
        // clear removes every key, not only the token.
        assertTrue(dataStore.data.first().asMap().isEmpty())
    }

    @Test
    fun aStoredTokenThatNoLongerDecryptsMeansSignedOut() = runBlocking {
        dataStore.edit {
            // Any value the cipher did not produce, paired with a future expiry so that expiry
            // cannot be the reason the session is rejected.
            it[token] = "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA"
            it[longPreferencesKey("expires_at")] = Instant.parse("2030-01-31T10:00:00Z").toEpochMilli()
        }
        val store = DataStoreSessionStore(dataStore, KeystoreTokenCipher())
        assertNull(store.current())
        assertNull(store.accessTokenBlocking())
    }
}
