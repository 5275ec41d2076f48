package com.cytevel.delivery.merchant.feature.orders

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.annotation.StringRes
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.test.core.app.ActivityScenario
import com.cytevel.delivery.merchant.MainActivity
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.testing.StandInRule
import com.cytevel.delivery.merchant.testing.app
import com.cytevel.delivery.merchant.testing.logIn
import com.cytevel.delivery.merchant.testing.openOrders
import com.cytevel.delivery.merchant.testing.scrollUntilShown
import com.cytevel.delivery.merchant.testing.staysGone
import com.cytevel.delivery.merchant.testing.text
import com.cytevel.delivery.merchant.testing.waitForServer
import com.cytevel.delivery.merchant.testing.waitForText
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The dashboard, orders board and history jobs, run from the launched app against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class OrdersJobsTest {
    /**
     * Order 0 makes this the outer rule, so the server is up before the compose rule and the
     * activity, and is torn down after them.
     */
    @get:Rule(order = 0) val standIn = StandInRule()
    /**
     * The empty rule launches nothing itself; each test starts MainActivity through
     * ActivityScenario, and this rule then finds its composition.
     */
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    @Test
    fun theDashboardToggleClosesAndReopensTheStore() = loggedIn {
        // The same label is matched twice: first on the dashboard button, then on the confirmation
        // dialog's button.
        val close = text(R.string.store_close_action)
        compose.waitForText(close)
        compose.onNode(hasText(close) and hasClickAction()).performClick()
        // Limiting the match to nodes under a dialog keeps this click off the dashboard button,
        // which carries the same text.
        compose.onNode(hasText(close) and hasAnyAncestor(isDialog())).performClick()
        // The new state can show before the toggle's request ends, while the button is still disabled.
        val open = hasText(text(R.string.store_open_action)) and hasClickAction() and isEnabled()
        // Requiring isEnabled as well as the label means the close request has ended before the
        // server is read and before the button is tapped again.
        compose.waitUntil(10_000) { compose.onAllNodes(open).fetchSemanticsNodes().isNotEmpty() }
        // isOpen reads the server's restaurant record, so this proves the change reached the
        // backend and not just the screen.
        assertEquals(false, isOpen())
        compose.onNode(open).performClick()
        compose.waitForText(close)
        // The close label shows again only after the reopen round trip, so the server should now
        // report the store open.
        assertEquals(true, isOpen())
    }

    @Test
    fun enablingAlertsOpensTheSettingsOnlyWhenTheSystemDeniesWithoutADialog() {
        // The permission is denied before launch, so after sign-in the app has to ask for it and
        // the test can answer each request itself.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        loggedIn { scenario ->
            // The system denies the pending request, owing an explanation next time or not; returns whether the settings opened.
            fun denied(explainNextTime: Boolean): Boolean {
                var opened = false
                scenario.onActivity { activity ->
                    val request = shadowOf(activity).nextStartedActivityForResult.intent
                    // The rationale flag is set before the result is delivered, so it is already
                    // in place when the app's callback runs.
                    shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, explainNextTime)
                    // The extras follow the RequestMultiplePermissions result contract: a names
                    // array and a results array of equal length, here one denied entry.
                    shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", arrayOf(Manifest.permission.POST_NOTIFICATIONS))
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(PackageManager.PERMISSION_DENIED)))
                    // Started activities are pulled until one has the notification-settings action
                    // or nextStartedActivity returns null, which ends the sequence.
                    opened = generateSequence { shadowOf(activity).nextStartedActivity }
                        .any { it.action == Settings.ACTION_APP_NOTIFICATION_SETTINGS }
                }
                // opened is filled inside onActivity, whose block has run by this point.
                return opened
            }
            // performScrollTo comes first because the enable entry can lie below the visible part
            // of the dashboard at this screen size.
            fun tapEnable() = compose.onNode(hasText(text(R.string.dashboard_notifications_enable)) and hasClickAction()).performScrollTo().performClick()
            // The app's own first request after sign-in is denied in its dialog.
            assertFalse(denied(explainNextTime = true))
            // Denied in the dialog a second time: nothing else opens.
            tapEnable()
            assertFalse(denied(explainNextTime = false))
            // Denied twice before, the system answers with no dialog: the app's notification settings open.
            tapEnable()
            assertTrue(denied(explainNextTime = false))
        }
    }

    @Test
    fun aNewOrderIsConfirmedAndMovedToReadyOnTheBoard() = loggedIn {
        // The board shows the id zero-padded to six digits after "#A-", so id "42" is shown as
        // "#A-000042".
        val id = standIn.server.placeOrder()
        val number = "#A-" + id.padStart(6, '0')
        compose.openOrders()
        // The statuses are walked in order: confirm, then preparing, then ready. Each act call
        // starts by finding the card under the tab the previous call switched to.
        act(number, R.string.order_action_confirm, R.string.orders_tab_accepted)
        act(number, R.string.order_action_preparing, R.string.orders_tab_preparing)
        act(number, R.string.order_action_ready, R.string.orders_tab_ready)
        // The final status is checked on the server by polling, because the ready request can
        // still be in flight after the card has moved.
        compose.waitUntil(10_000) { standIn.server.orderStatus(id) == "ready_for_pickup" }
    }

    @Test
    fun historyFiltersByStatusAndDateAndPages() = loggedIn {
        // orderNumbers gives numbers without the "#". first() needs at least one delivered order,
        // and single() needs exactly one cancelled order; otherwise the test fails.
        val oldestDelivered = "#" + standIn.server.orderNumbers("delivered").first()
        // 20 newer cancelled orders fill the first page, so the seeded cancelled one is on page 2.
        val seededCancelled = "#" + standIn.server.orderNumbers("cancelled").single()
        // Each new order is cancelled by the customer, which gives 20 cancelled orders newer than
        // the seeded one.
        repeat(20) { standIn.server.cancelOrderAsCustomer(standIn.server.placeOrder()) }
        compose.openOrders()
        compose.onNode(tab(R.string.orders_tab_history)).performScrollTo().performClick()
        // onFirst picks one node when several clickable nodes carry the filter label.
        compose.onAllNodes(hasText(text(R.string.orders_history_cancelled)) and hasClickAction()).onFirst().performClick()
        // Reaching the seeded cancelled order means scrolling past the first page, so this line
        // also proves that the next page loads.
        compose.scrollUntilShown(seededCancelled)
        // The list is returned to index 0 before the next filter is picked.
        compose.onNode(hasScrollToNodeAction()).performScrollToIndex(0)
        compose.onAllNodes(hasText(text(R.string.orders_history_delivered)) and hasClickAction()).onFirst().performClick()
        compose.scrollUntilShown(oldestDelivered)
        // Today's date: the delivered order of ten days ago leaves the list.
        compose.onNode(hasScrollToNodeAction()).performScrollToIndex(0)
        compose.onNode(hasText(text(R.string.orders_history_pick_date)) and hasClickAction()).performClick()
        // Done is pressed without choosing a day, which keeps the picker's preselected date.
        compose.onNode(hasText(text(R.string.common_done)) and hasAnyAncestor(isDialog())).performClick()
        // The filtered list arrives asynchronously, so the test polls until no node shows the
        // older order's number.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(oldestDelivered)).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun aFilterChosenWhileTheLastOneLoadsShowsItsOwnOrders() = loggedIn {
        val delivered = "#" + standIn.server.orderNumbers("delivered").first()
        val cancelled = "#" + standIn.server.orderNumbers("cancelled").single()
        compose.openOrders()
        compose.onNode(tab(R.string.orders_tab_history)).performScrollTo().performClick()
        compose.scrollUntilShown(delivered)
        compose.onNode(hasScrollToNodeAction()).performScrollToIndex(0)
        // hold pauses the server's reply to any GET whose path matches this regex, which here is
        // the order list filtered to cancelled.
        val slow = standIn.server.hold("GET", "merchant/orders\\?.*status=cancelled")
        compose.onAllNodes(hasText(text(R.string.orders_history_cancelled)) and hasClickAction()).onFirst().performClick()
        // The test waits until the cancelled request is held at the server, so that delivered is
        // chosen while it is still in flight.
        compose.waitForServer { slow.reached }
        compose.onAllNodes(hasText(text(R.string.orders_history_delivered)) and hasClickAction()).onFirst().performClick()
        compose.scrollUntilShown(delivered)
        slow.release()
        // Once the late cancelled reply has gone out, its order must still not appear. A stale
        // response may not replace the list of the filter chosen after it.
        compose.staysGone(cancelled) { slow.sent }
    }

    /**
     * use closes the scenario even when the block throws, so one test's activity never carries
     * into the next.
     */
    private fun loggedIn(block: (ActivityScenario<MainActivity>) -> Unit) = ActivityScenario.launch(MainActivity::class.java).use {
        compose.logIn()
        compose.waitForText(text(R.string.dashboard_orders_now))
        block(it)
    }

    /**
     * The !! and .boolean calls throw if is_open is missing or is not a boolean, which fails the
     * test instead of reading a wrong value.
     */
    private fun isOpen() = standIn.server.restaurant()["is_open"]!!.jsonPrimitive.boolean

    /**
     * The Tab role tells a tab apart from a button or heading with the same text.
     */
    private fun tab(@StringRes label: Int) = hasText(text(label)) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)

    /** Runs [action] on the order's card, then finds the card under the tab it moved to. */
    private fun act(number: String, @StringRes action: Int, @StringRes nextTab: Int) {
        compose.scrollUntilShown(number)
        // Only the button whose ancestor's text contains this order number is tapped, which keeps
        // the click off other cards' identical actions.
        compose.onNode(hasText(text(action)) and hasAnyAncestor(hasText(number, substring = true))).performClick()
        compose.onNode(tab(nextTab)).performScrollTo().performClick()
        // The card is found under the new tab only if it actually moved there.
        compose.scrollUntilShown(number)
    }
}
