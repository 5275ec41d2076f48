/*
 * Keeps the app settings in a Preferences DataStore and exposes them as a flow of AppSettings.
 * Reading maps each stored key to one field, and uses a default when a key is missing or holds an
 * unknown enum name. Each setter writes a single key inside an edit transaction, and the flow then
 * emits the updated settings.
 */
package com.cytevel.delivery.merchant.core.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

/**
 * The app settings, kept in Jetpack DataStore under typed keys.
 */
@Singleton
class DataStoreAppSettingsStore @Inject constructor(
    @SettingsDataStore private val dataStore: DataStore<Preferences>,
) : AppSettingsStore {

    /**
     * A missing key falls back to LIGHT theme, ONCE alert mode, and true for each of the three
     * switches. Errors other than IOException are rethrown to the collector.
     */
    override val settings: Flow<AppSettings> = dataStore.data
        .catch { e ->
            // An I/O failure while reading leaves the default values.
            if (e is IOException) emit(emptyPreferences()) else throw e
        }
        .map { prefs ->
            AppSettings(
                themeMode = prefs[KEY_THEME].toEnum(ThemeMode.LIGHT),
                orderAlertMode = prefs[KEY_ALERT_MODE].toEnum(OrderAlertMode.ONCE),
                orderAlertVibrate = prefs[KEY_ALERT_VIBRATE] ?: true,
                backgroundAlerts = prefs[KEY_BACKGROUND_ALERTS] ?: true,
                ringWhenSilent = prefs[KEY_RING_WHEN_SILENT] ?: true,
            )
        }

    /**
     * The enum's name is stored rather than its ordinal, so reordering the constants keeps saved
     * values valid. Renaming a constant makes the next read fall back to the default.
     */
    override suspend fun setThemeMode(mode: ThemeMode) {
        dataStore.edit { it[KEY_THEME] = mode.name }
    }

    override suspend fun setOrderAlertMode(mode: OrderAlertMode) {
        dataStore.edit { it[KEY_ALERT_MODE] = mode.name }
    }

    override suspend fun setOrderAlertVibrate(enabled: Boolean) {
        dataStore.edit { it[KEY_ALERT_VIBRATE] = enabled }
    }

    override suspend fun setBackgroundAlerts(enabled: Boolean) {
        dataStore.edit { it[KEY_BACKGROUND_ALERTS] = enabled }
    }

    override suspend fun setRingWhenSilent(enabled: Boolean) {
        dataStore.edit { it[KEY_RING_WHEN_SILENT] = enabled }
    }

    private companion object {
        /**
         * These strings are the stored identifiers. Changing one strands the value saved under the
         * old name, and reads then use the default.
         */
        val KEY_THEME = stringPreferencesKey("theme_mode")
        val KEY_ALERT_MODE = stringPreferencesKey("order_alert_mode")
        val KEY_ALERT_VIBRATE = booleanPreferencesKey("order_alert_vibrate")
        val KEY_BACKGROUND_ALERTS = booleanPreferencesKey("background_alerts")
        val KEY_RING_WHEN_SILENT = booleanPreferencesKey("ring_when_silent")

        /**
         * Names match exactly and case-sensitively. A null or unmatched string returns the
         * default.
         */
        inline fun <reified E : Enum<E>> String?.toEnum(default: E): E =
            enumValues<E>().firstOrNull { it.name == this } ?: default
    }
}
