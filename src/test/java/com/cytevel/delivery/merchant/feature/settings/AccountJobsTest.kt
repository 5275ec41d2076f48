/*
 * Exercises the account and settings jobs from the launched app. These cover theme and alert
 * choices surviving a restart, and sign-out dropping the device token and the menu tab's state.
 * They also cover a server-refused profile email, a password change that keeps the session, and
 * the help and legal pages. openSettings waits for the dashboard and then opens settings; it
 * serves both after a fresh logIn and after a relaunch where the stored session signs in without
 * logIn. Two tests launch MainActivity twice in a row, and the first scenario closes before the
 * second starts, so only stored state carries over.
 */
package com.cytevel.delivery.merchant.feature.settings

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import com.cytevel.delivery.merchant.MainActivity
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.notification.awaitStoppedAlertService
import com.cytevel.delivery.merchant.core.notification.forgetStoppedServices
import com.cytevel.delivery.merchant.feature.menu.PAD_THAI
import com.cytevel.delivery.merchant.feature.menu.enter
import com.cytevel.delivery.merchant.feature.menu.openMenu
import com.cytevel.delivery.merchant.standin.BackendStandIn
import com.cytevel.delivery.merchant.testing.StandInRule
import com.cytevel.delivery.merchant.testing.click
import com.cytevel.delivery.merchant.testing.logIn
import com.cytevel.delivery.merchant.testing.pressBack
import com.cytevel.delivery.merchant.testing.text
import com.cytevel.delivery.merchant.testing.type
import com.cytevel.delivery.merchant.testing.waitForServer
import com.cytevel.delivery.merchant.testing.waitForText
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    @get:Rule(order = 0) val standIn = StandInRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private fun openSettings() {
        compose.waitForText(text(R.string.dashboard_orders_now))
        compose.click(R.string.nav_settings)
        compose.waitForText(text(R.string.settings_section_display))
    }

    /**
     * The label is a string resource id. This throws unless the selectable node with that label is
     * selected.
     */
    private fun assertChosen(label: Int) =
        compose.onNode(hasText(text(label)) and isSelectable()).assertIsSelected()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun darkThemeAndRepeatingAlertsPersistAcrossARestart() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.logIn()
            openSettings()
            compose.click(R.string.settings_theme_dark)
            compose.click(R.string.settings_alert_repeat)
            // Both shown as chosen once stored: closing before then would cancel the view model's write.
            compose.waitUntil(5_000) { runCatching { assertChosen(R.string.settings_theme_dark); assertChosen(R.string.settings_alert_repeat) }.isSuccess }
        }
        // No logIn here: reaching settings depends on the session and choices stored during the
        // first launch.
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openSettings()
            assertChosen(R.string.settings_theme_dark)
            assertChosen(R.string.settings_alert_repeat)
            // The screen is drawn in the dark colours: its background is dark.
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                // The whole window is drawn into an ARGB bitmap of the same size.
                val screen = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
                // The pixel is two pixels in from the left edge at half height. Luminance runs
                // from 0 to 1, and below 0.2 counts as dark.
                assertTrue(Color.luminance(screen.getPixel(2, view.height / 2)) < 0.2f)
            }
        }
    }

    @Test
    fun signingOutReturnsToLoginDropsTheDeviceTokenAndTheNextAccountGetsFreshTabs() = ActivityScenario.launch(MainActivity::class.java).use {
        compose.openMenu()
        // The test waits until the server holds this device's token, so that its removal can be
        // observed later.
        compose.waitForServer { standIn.server.deviceTokens().isNotEmpty() }
        // The owner leaves the menu tab searched for "Coconut".
        compose.enter(text(R.string.menu_search), "Coconut")
        // The search has applied once Pad Thai is gone from the list.
        compose.waitUntil(10_000) { compose.onAllNodesWithText(PAD_THAI).fetchSemanticsNodes().isEmpty() }
        compose.click(R.string.nav_settings)
        compose.waitForText(text(R.string.settings_section_display))
        // The logout label is tapped twice: first on the settings row, then again once the
        // confirmation text shows.
        compose.click(R.string.settings_logout)
        compose.waitForText(text(R.string.settings_logout_confirm))
        // This is called between the prompt and the confirming tap, so what
        // awaitStoppedAlertService waits for comes after this point.
        forgetStoppedServices()
        compose.click(R.string.settings_logout)
        compose.waitForText(text(R.string.login_submit))
        awaitStoppedAlertService()
        // The token removal is checked on the server, apart from the return to the login screen.
        compose.waitForServer { standIn.server.deviceTokens().isEmpty() }
        // Staff, signing in next, gets a fresh menu tab: the whole list with Pad Thai, not the owner's search.
        compose.openMenu(BackendStandIn.STAFF_EMAIL)
    }

    @Test
    fun aProfileEmailTheStandInRefusesShowsItsFieldError() = ActivityScenario.launch(MainActivity::class.java).use {
        compose.logIn()
        openSettings()
        compose.click(R.string.profile_title)
        // The current email must show before it is replaced, so the typed value is not entered
        // before the form's data arrives.
        compose.waitForText(BackendStandIn.OWNER_EMAIL)
        // clear = true empties the field first, and the staff address typed in is one the server
        // already has on an account.
        compose.type(R.string.register_field_email, BackendStandIn.STAFF_EMAIL, clear = true)
        compose.click(R.string.common_save)
        // The literal text is the server's validation message, shown on the screen.
        compose.waitForText("The email has already been taken.")
    }

    @Test
    fun aPasswordChangeKeepsTheMerchantLoggedInWithTheNewToken() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.logIn()
            openSettings()
            compose.click(R.string.settings_change_password)
            compose.type(R.string.password_current, BackendStandIn.SEED_PASSWORD)
            // The new password and its confirmation match, so only the current password is checked
            // by the server.
            compose.type(R.string.password_new, "changed123")
            compose.type(R.string.register_field_password_confirm, "changed123")
            compose.click(R.string.common_save)
            compose.waitForText(text(R.string.password_changed))
            compose.click(R.string.common_done)
        }
        // The old token is dead on the stand-in; the next start still loads the orders.
        ActivityScenario.launch(MainActivity::class.java).use {
            // No logIn: the app must still hold a token the server accepts.
            compose.waitForText(text(R.string.dashboard_orders_now))
            compose.click(R.string.nav_orders)
            // Seeded order text appears only after an authorised orders request succeeds.
            compose.waitForText("Khun Mali")
        }
    }

    @Test
    fun helpLegalAndDeleteAccountPagesShow() = ActivityScenario.launch(MainActivity::class.java).use { scenario ->
        compose.logIn()
        openSettings()
        // Each pair maps a settings link to the body text its page shows. Back must return to
        // settings before the next link is tapped.
        listOf(
            R.string.help_title to R.string.help_faq_body,
            R.string.settings_terms to R.string.legal_terms_body,
            R.string.settings_privacy to R.string.legal_privacy_body,
            R.string.delete_account_title to R.string.delete_account_body,
        ).forEach { (link, body) ->
            compose.click(link)
            compose.waitForText(text(body))
            scenario.pressBack()
            compose.waitForText(text(R.string.settings_section_display))
        }
    }
}
