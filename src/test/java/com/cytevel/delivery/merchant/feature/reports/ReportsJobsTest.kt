/*
 * Checks the reports screen from the launched app and the pure range rules. On screen, it checks a
 * custom range's best-seller and per-day rows against the server's seeded orders. It also checks
 * that a late reply for an earlier range does not overwrite a later choice. openReports signs in
 * and opens the tab, and pickCustomRange then enters both dates in the picker's text-input mode.
 * The on-screen dates come from LocalDate.now(), while the rule test fixes its own date.
 */
package com.cytevel.delivery.merchant.feature.reports

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.cytevel.delivery.merchant.MainActivity
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.domain.model.SalesGrouping
import com.cytevel.delivery.merchant.testing.StandInRule
import com.cytevel.delivery.merchant.testing.click
import com.cytevel.delivery.merchant.testing.logIn
import com.cytevel.delivery.merchant.testing.staysGone
import com.cytevel.delivery.merchant.testing.text
import com.cytevel.delivery.merchant.testing.waitForServer
import com.cytevel.delivery.merchant.testing.waitForText
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReportsJobsTest {
    @get:Rule(order = 0) val standIn = StandInRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    @Test
    fun aCustomRangeReportsTheStandInsOrdersOfThatRange() = ActivityScenario.launch(MainActivity::class.java).use {
        openReports()

        // Days 20 to 5 before today hold one seeded order: delivered, two pork fried rice at 55.
        pickCustomRange(from = today.minusDays(20), to = today.minusDays(5))

        // The test waits for the first best-seller row before counting the day rows.
        compose.waitForText("1. ข้าวผัดหมู")
        compose.waitForText(porkFriedRiceSold)
        // The row description is formatted with a count and an empty string, then matched as a
        // substring, so rows are counted by their order count alone.
        val rowsWithAnOrder = compose.onAllNodes(hasContentDescription(text(R.string.report_row_detail, 1, ""), substring = true))
        assertEquals(1, rowsWithAnOrder.fetchSemanticsNodes().size)
        val emptyDays = compose.onAllNodes(hasContentDescription(text(R.string.report_row_detail, 0, ""), substring = true))
        // Days 20 through 5 before today are 16 days counted inclusively; one holds the order,
        // which leaves 15 empty days.
        assertEquals(15, emptyDays.fetchSemanticsNodes().size)
    }

    @Test
    fun aRangeAnsweredLateDoesNotReplaceTheReportOfTheRangeChosenAfterIt() = ActivityScenario.launch(MainActivity::class.java).use {
        openReports()
        // The trailing "&" ties the match to the from parameter, so only the custom range's
        // request is held.
        val slow = standIn.server.hold("GET", "best-sellers\\?from=${today.minusDays(20)}&")
        pickCustomRange(from = today.minusDays(20), to = today.minusDays(5))
        compose.waitForServer { slow.reached }
        compose.click(R.string.report_preset_7_days)
        // The last seven days' report comes in while the custom range's is still held.
        Thread.sleep(1_000)
        compose.waitForIdle()
        slow.release()
        // The seeded order lies 20 to 5 days back, outside the last seven days, so its row must
        // not come back with the late reply.
        compose.staysGone(porkFriedRiceSold) { slow.sent }
    }

    private val today = LocalDate.now()
    /**
     * Two at 55 gives the 110.00 shown. The value is a getter, so text is resolved when a test
     * reads it rather than at construction.
     */
    private val porkFriedRiceSold get() = "${text(R.string.quantity_sold, 2)} · 110.00 THB"

    private fun openReports() {
        compose.logIn()
        compose.waitForText(text(R.string.dashboard_orders_now))
        compose.click(R.string.nav_reports)
        compose.waitForText(text(R.string.report_summary))
    }

    private fun pickCustomRange(from: LocalDate, to: LocalDate) {
        // The dates are typed as digits in month, day, year order, so 10 March 2026 is typed as
        // 03102026.
        val input = DateTimeFormatter.ofPattern("MMddyyyy")
        compose.click(R.string.report_preset_custom)
        // These literals are the date picker's own built-in English strings, not app resources.
        compose.onNodeWithContentDescription("Switch to text input mode").performClick()
        compose.onNode(hasSetTextAction() and hasText("Start date")).performTextInput(from.format(input))
        compose.onNode(hasSetTextAction() and hasText("End date")).performTextInput(to.format(input))
        compose.click(R.string.common_ok)
    }

    @Test
    fun presetRangesIncludeTodayAndLongRangesGroupByMonth() {
        val today = LocalDate.of(2026, 3, 10)
        assertEquals(today to today, ReportPreset.TODAY.range(today))
        // Seven days counting today run from 4 March to 10 March.
        assertEquals(LocalDate.of(2026, 3, 4) to today, ReportPreset.LAST_7_DAYS.range(today))
        // 9 February to 10 March is 20 February days plus 10 March days, which makes 30.
        assertEquals(LocalDate.of(2026, 2, 9) to today, ReportPreset.LAST_30_DAYS.range(today))
        assertEquals(LocalDate.of(2026, 3, 1) to today, ReportPreset.THIS_MONTH.range(today))
        // 1 January to 4 March is 62 days apart and stays daily; one more day, at 63, switches to
        // monthly.
        assertEquals(SalesGrouping.DAY, defaultGrouping(LocalDate.of(2026, 1, 1), LocalDate.of(2026, 3, 4)))
        assertEquals(SalesGrouping.MONTH, defaultGrouping(LocalDate.of(2026, 1, 1), LocalDate.of(2026, 3, 5)))
    }
}
