package com.cytevel.delivery.merchant.core.datastore

/**
 * Defaults: light theme, single alert, with vibration, silent-mode ringing and background alerts
 * on.
 */
data class AppSettings(
    val themeMode: ThemeMode = ThemeMode.LIGHT,
    /** 新订单提醒频次。 */
    val orderAlertMode: OrderAlertMode = OrderAlertMode.ONCE,
    /** 新订单提醒是否震动。 */
    val orderAlertVibrate: Boolean = true,
    /** 静音时是否仍响铃。 */
    val ringWhenSilent: Boolean = true,
    /** 应用在后台时是否仍提醒新订单。 */
    val backgroundAlerts: Boolean = true,
)
