/*
 * Starts or stops OrderAlertService so that it runs only while a merchant session exists and the
 * background-alerts setting is on. sync() reads both values and then calls start() or stop(). As a
 * BeforeLogoutHook, beforeLogout() stops the service.
 */
package com.cytevel.delivery.merchant.core.notification

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.cytevel.delivery.merchant.core.datastore.AppSettingsStore
import com.cytevel.delivery.merchant.core.datastore.SessionStore
import com.cytevel.delivery.merchant.data.repository.BeforeLogoutHook
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

/**
 * Decides whether the background alert service runs.
 *
 * Started only when background alerts are enabled in the settings AND a merchant session exists,
 * and stopped on logout.
 */
@Singleton
class OrderAlertServiceController @Inject constructor(
    @ApplicationContext private val context: Context,
    private val sessionStore: SessionStore,
    private val settingsStore: AppSettingsStore,
) : BeforeLogoutHook {

    suspend fun sync() {
        val loggedIn = sessionStore.current() != null
        // first() takes one snapshot of the settings flow and returns, so sync() does not keep
        // collecting; it has to be called again whenever the login state or the setting changes.
        val enabled = settingsStore.settings.first().backgroundAlerts
        if (loggedIn && enabled) start() else stop()
    }

    fun start() {
        // Any exception from starting the foreground service is discarded, so sync() still
        // completes when the system refuses the start.
        runCatching {
            ContextCompat.startForegroundService(
                context,
                Intent(context, OrderAlertService::class.java),
            )
        }
    }

    fun stop() {
        context.stopService(Intent(context, OrderAlertService::class.java))
    }

    override suspend fun beforeLogout() = stop()
}
