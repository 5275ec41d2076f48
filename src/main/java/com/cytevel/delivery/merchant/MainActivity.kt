package com.cytevel.delivery.merchant

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.getValue
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cytevel.delivery.merchant.core.datastore.ThemeMode
import com.cytevel.delivery.merchant.core.ui.theme.CytevelTheme
import com.cytevel.delivery.merchant.navigation.MerchantApp
import com.cytevel.delivery.merchant.navigation.PendingDestination
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    private val appViewModel: AppViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Swaps the starting (splash) theme for the app theme before any view is made.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // On recreation the launching intent is still here; its link was already handled.
        if (savedInstanceState == null) openFrom(intent)
        setContent {
            val state by appViewModel.uiState.collectAsStateWithLifecycle()
            val pendingDestination by appViewModel.pendingDestination.collectAsStateWithLifecycle()
            val darkTheme = when (state.themeMode) {
                ThemeMode.LIGHT -> false
                ThemeMode.DARK -> true
                ThemeMode.SYSTEM -> isSystemInDarkTheme()
            }
            CytevelTheme(darkTheme = darkTheme) {
                MerchantApp(
                    isOffline = state.isOffline,
                    isLoggedIn = state.isLoggedIn,
                    canSeeReports = state.canSeeReports,
                    newOrderBadge = state.pendingOrders,
                    sessionEnded = appViewModel.sessionEnded,
                    pendingDestination = pendingDestination,
                    onPendingHandled = appViewModel::onPendingHandled,
                )
            }
        }
    }

    /** A notification tap while the app is open (single top) arrives here. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        openFrom(intent)
    }

    /** Reads the extras that OrderNotifications puts in its content intents. */
    private fun openFrom(intent: Intent?) {
        val orderId = intent?.getStringExtra("order_id")
        when {
            orderId != null -> appViewModel.open(PendingDestination.Order(orderId))
            intent?.getBooleanExtra("open_orders", false) == true -> appViewModel.open(PendingDestination.Orders)
        }
    }
}
