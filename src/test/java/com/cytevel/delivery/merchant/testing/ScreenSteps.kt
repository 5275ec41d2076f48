package com.cytevel.delivery.merchant.testing

import androidx.annotation.StringRes
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.cytevel.delivery.merchant.MainActivity
import com.cytevel.delivery.merchant.R
import org.junit.Assert.assertTrue

/** Types into the field labelled [label] (scrolled into view), replacing its text when [clear]. */
fun ComposeTestRule.type(@StringRes label: Int, value: String, clear: Boolean = false) {
    waitForText(text(label))
    onAllNodesWithText(text(label)).onFirst().performScrollTo()
        .apply { if (clear) performTextClearance() }.performTextInput(value)
}

/** Clicks the last clickable node showing [label] (a dialog's button sits above the screen's). */
fun ComposeTestRule.click(@StringRes label: Int, vararg args: Any) {
    waitForText(text(label, *args))
    clickTopmost(text(label, *args))
}

/** Clicks the last clickable node showing exactly [text], a dialog's before the screen's, scrolled into view first. */
fun ComposeTestRule.clickTopmost(text: String) =
    onAllNodes(hasText(text) and hasClickAction()).onLast().apply { runCatching { performScrollTo() } }.performClick()

fun ComposeTestRule.assertGone(text: String) =
    assertTrue("still shown: $text", onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty())

/** Asserts that [text] stays gone after [answered] (a reply the app should drop has been sent), giving the app time to show it. */
fun ComposeTestRule.staysGone(text: String, answered: () -> Boolean) {
    waitForServer { answered() }
    runCatching { waitUntil(3_000) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() } }
    assertGone(text)
}

fun ActivityScenario<MainActivity>.pressBack() = onActivity { it.onBackPressedDispatcher.onBackPressed() }

/** Waits for a condition outside the UI (e.g. on the stand-in), letting the app's main thread run meanwhile. */
fun ComposeTestRule.waitForServer(timeoutMillis: Long = 10_000, condition: () -> Boolean) =
    waitUntil(timeoutMillis) { waitForIdle(); condition() }

fun ComposeTestRule.openOrders() = onAllNodes(hasText(text(R.string.nav_orders)) and hasClickAction()).onFirst().performClick()

/** Whether the scrollable list can bring [text] into view (a lazy list composes only what shows). */
fun ComposeTestRule.scrolledTo(text: String) =
    runCatching { onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text, substring = true)) }.isSuccess

/** Scrolls the list until [text] is composed; reaching the end lets a paged list load more. */
fun ComposeTestRule.scrollUntilShown(text: String, timeoutMillis: Long = 10_000) = waitUntil(timeoutMillis) { scrolledTo(text) }
