package com.cytevel.delivery.merchant.core.network

import android.net.ConnectivityManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.cytevel.delivery.merchant.MainActivity
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.testing.StandInRule
import com.cytevel.delivery.merchant.testing.app
import com.cytevel.delivery.merchant.testing.logIn
import com.cytevel.delivery.merchant.testing.openOrders
import com.cytevel.delivery.merchant.testing.text
import com.cytevel.delivery.merchant.testing.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SessionJobsTest {
    @get:Rule(order = 0) val standIn = StandInRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    /**
     * Reads the stored session directly, blocking, so tests can compare tokens before and after a
     * server-side change.
     */
    private fun token() = runBlocking { app.sessionStore.current()?.accessToken }

    private fun logInToTheDashboard() {
        compose.logIn()
        compose.waitForText(text(R.string.dashboard_orders_now))
    }

    @Test
    fun anExpiredTokenIsRefreshedAndTheRequestReplayed() {
        ActivityScenario.launch(MainActivity::class.java).use {
            logInToTheDashboard()
            val expired = token()
            standIn.server.expireToken()
            compose.openOrders()
            // A new token, different from the expired one, shows the refresh happened; "#A-" below
            // then shows the replayed orders call returned data.
            compose.waitUntil(10_000) { token().let { it != null && it != expired } }
            compose.waitForText("#A-")
        }
    }

    @Test
    fun aRevokedTokenEndsTheSessionOnTheLoginScreenWithTheMessage() {
        ActivityScenario.launch(MainActivity::class.java).use {
            logInToTheDashboard()
            standIn.server.revokeToken(token()!!)
            compose.openOrders()
            compose.waitForText(text(R.string.session_revoked))
            compose.waitForText(text(R.string.login_submit))
            // The stored session itself is cleared, not only the screen changed.
            assertNull(token())
        }
    }

    @Test
    fun theOfflineBannerShowsWhileTheNetworkIsLost() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText(text(R.string.login_submit))
            val cm = app.getSystemService(ConnectivityManager::class.java)
            // Tells every network callback the shadow holds that the active network was lost.
            shadowOf(cm).networkCallbacks.forEach { it.onLost(cm.activeNetwork!!) }
            compose.waitForText(text(R.string.offline_banner))
        }
    }
}
