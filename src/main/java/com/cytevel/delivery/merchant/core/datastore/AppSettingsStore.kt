/*
 * Defines one observable stream of AppSettings and one suspending setter for each of its five
 * fields.
 */
package com.cytevel.delivery.merchant.core.datastore

import kotlinx.coroutines.flow.Flow

/**
 * Typed reads and writes of the app-wide preferences.
 */
interface AppSettingsStore {
    /**
     * Collectors read every setting from this single Flow rather than through separate per-field
     * getters.
     */
    val settings: Flow<AppSettings>
    suspend fun setThemeMode(mode: ThemeMode)
    suspend fun setOrderAlertMode(mode: OrderAlertMode)
    suspend fun setOrderAlertVibrate(enabled: Boolean)
    suspend fun setRingWhenSilent(enabled: Boolean)
    suspend fun setBackgroundAlerts(enabled: Boolean)
}
