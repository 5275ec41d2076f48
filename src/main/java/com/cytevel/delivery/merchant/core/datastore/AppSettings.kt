package com.cytevel.delivery.merchant.core.datastore

/**
 * Defaults: light theme, single alert, with vibration, silent-mode ringing and background alerts
 * on.
 */
data class AppSettings(
    val themeMode: ThemeMode = ThemeMode.LIGHT,
    /** How often a new order alerts. */
    val orderAlertMode: OrderAlertMode = OrderAlertMode.ONCE,
    /** Whether a new-order alert vibrates. */
    val orderAlertVibrate: Boolean = true,
    /** Whether it still rings in silent mode. */
    val ringWhenSilent: Boolean = true,
    /** Whether new orders still alert while the app is in the background. */
    val backgroundAlerts: Boolean = true,
)
