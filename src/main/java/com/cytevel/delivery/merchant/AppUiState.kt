package com.cytevel.delivery.merchant

import com.cytevel.delivery.merchant.core.datastore.ThemeMode

/** App-wide UI state: theme, connectivity, login, report access and pending order count. */
data class AppUiState(
    val themeMode: ThemeMode = ThemeMode.LIGHT,
    val isOffline: Boolean = false,
    val isLoggedIn: Boolean = false,
    val canSeeReports: Boolean = false,
    val pendingOrders: Int = 0,
)
