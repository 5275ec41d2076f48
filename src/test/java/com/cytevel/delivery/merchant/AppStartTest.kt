package com.cytevel.delivery.merchant

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.cytevel.delivery.merchant.testing.StandInRule
import com.cytevel.delivery.merchant.testing.app
import com.cytevel.delivery.merchant.testing.logIn
import com.cytevel.delivery.merchant.testing.text
import com.cytevel.delivery.merchant.testing.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule val standIn = StandInRule()
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun withoutASessionTheAppStartsOnTheLoginScreen() {
        // Confirms that Robolectric built the app's own Application class, so the real startup
        // path runs.
        assertEquals(CytevelMerchantApplication::class.java, app.javaClass)
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText(text(R.string.login_submit))
        }
    }

    @Test
    fun withAStoredSessionTheNextStartGoesStraightToTheDashboard() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.logIn()
            compose.waitForText(text(R.string.dashboard_orders_now))
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText(text(R.string.dashboard_orders_now))
        }
    }
}
