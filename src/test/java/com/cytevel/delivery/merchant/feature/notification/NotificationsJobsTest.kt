package com.cytevel.delivery.merchant.feature.notification

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.core.app.ActivityScenario
import com.cytevel.delivery.merchant.MainActivity
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.testing.StandInRule
import com.cytevel.delivery.merchant.testing.click
import com.cytevel.delivery.merchant.testing.logIn
import com.cytevel.delivery.merchant.testing.pressBack
import com.cytevel.delivery.merchant.testing.scrollUntilShown
import com.cytevel.delivery.merchant.testing.text
import com.cytevel.delivery.merchant.testing.waitForServer
import com.cytevel.delivery.merchant.testing.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationsJobsTest {
    @get:Rule(order = 0) val standIn = StandInRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    /** The seeded owner's user id in the stand-in. */
    private val owner = "101"

    @Test
    fun openingAnOrderNotificationOpensTheOrderAndMarkAllReadClearsTheInbox() =
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.logIn()
            compose.waitForText(text(R.string.dashboard_orders_now))
            // Two orders are placed, so opening one leaves a single unread notification.
            standIn.server.placeOrder()
            standIn.server.placeOrder()
            compose.onNodeWithContentDescription(text(R.string.notifications_title)).performClick()
            compose.waitForText("New order")
            compose.waitForText(text(R.string.notifications_mark_all))

            // The newest order is on top; opening it shows that order and marks it read.
            val title = compose.onAllNodes(hasText("New order", substring = true)).onFirst()
                .fetchSemanticsNode().config[SemanticsProperties.Text].first().text
            // Clicking by the full title picks the same row whose text was just read.
            compose.onAllNodes(hasText(title)).onFirst().performClick()
            // substringAfter drops the New order prefix, so a title such as New order A-000001
            // leaves the number the detail title shows.
            compose.waitForText(text(R.string.order_detail_title, title.substringAfter("New order ")))
            // One of the two notifications is now read, which leaves 1 unread.
            compose.waitForServer(5_000) { standIn.server.unreadNotifications(owner) == 1 }
            scenario.pressBack()

            compose.click(R.string.notifications_mark_all)
            compose.waitForServer(5_000) { standIn.server.unreadNotifications(owner) == 0 }
            // The badge and the button follow once the app has read the new count back.
            compose.waitUntil(5_000) { compose.onAllNodes(hasText(text(R.string.notifications_mark_all))).fetchSemanticsNodes().isEmpty() }
        }

    @Test
    fun aRefreshWhileAPageLoadsKeepsThePagesInStep() = ActivityScenario.launch(MainActivity::class.java).use {
        compose.logIn()
        compose.waitForText(text(R.string.dashboard_orders_now))
        // 21 new orders fill the first page; the oldest of them starts page 2.
        val numbers = List(21) { "A-" + standIn.server.placeOrder().padStart(6, '0') }
        compose.onNodeWithContentDescription(text(R.string.notifications_title)).performClick()
        // numbers.last() is the newest order placed, so it heads the inbox once the inbox has
        // loaded.
        compose.waitForText(numbers.last())
        val slow = standIn.server.hold("GET", "notifications\\?page=2&")
        loadMore()
        compose.waitForServer { slow.reached }
        // A newer order pushes the first page's last row onto page 2; the refresh shows the new first page.
        val newest = "A-" + standIn.server.placeOrder().padStart(6, '0')
        // Scrolling back to the top lets the downward swipe act as a refresh.
        compose.onNode(hasScrollToNodeAction()).performScrollToIndex(0)
        compose.onNode(hasScrollToNodeAction()).performTouchInput { swipeDown() }
        // The newest order showing means the refresh was answered while page 2 was still held.
        compose.scrollUntilShown(newest)
        slow.release()
        // Waits until the held page 2 answer has gone out.
        compose.waitForServer { slow.sent }
        loadMore()
        // With 20 rows on the first page, numbers[1] was the last row of page 1. The newer order
        // pushes it onto page 2, so it must show after loading more.
        compose.scrollUntilShown(numbers[1])
    }

    private fun loadMore() {
        // The button sits below the rows, so it is scrolled into view before it is pressed.
        compose.scrollUntilShown(text(R.string.common_load_more))
        compose.click(R.string.common_load_more)
    }
}
