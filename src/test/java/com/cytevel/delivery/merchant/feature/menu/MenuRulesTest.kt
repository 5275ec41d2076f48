/*
 * Checks the item form's own validation and an option group rule from the launched app, reusing
 * openMenu and enter from the menu jobs. field sets a field by its label resource. shown counts
 * the nodes displaying a resource's text at that moment, so an assertion can require exactly one
 * error or none. Each step submits, waits for the app's answer, and then checks whether the server
 * received nothing or received the expected record.
 */
package com.cytevel.delivery.merchant.feature.menu

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import com.cytevel.delivery.merchant.MainActivity
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.testing.StandInRule
import com.cytevel.delivery.merchant.testing.text
import com.cytevel.delivery.merchant.testing.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The form rules behind the menu jobs: the item form's own checks and the selection rules the server enforces. */
@RunWith(RobolectricTestRunner::class)
class MenuRulesTest {
    @get:Rule(order = 0) val standIn = StandInRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private fun field(label: Int, value: String) = compose.enter(text(label), value)
    /**
     * The count is taken at once without waiting, and zero is a valid answer.
     */
    private fun shown(id: Int) = compose.onAllNodesWithText(text(id)).fetchSemanticsNodes().size

    @Test
    fun theItemFormNeedsANameAReadablePriceAndALowerDiscount() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.openMenu()
            compose.click(text(R.string.menu_add))
            compose.waitForText("${text(R.string.menu_field_category)}: Noodles")
            compose.click(text(R.string.menu_create))
            compose.waitForText(text(R.string.menu_error_name_required))
            // The empty price fails as well, so exactly one price error shows beside the name
            // error.
            assertEquals(1, shown(R.string.menu_error_price))

            compose.enter("${text(R.string.menu_field_name)} · ${text(R.string.settings_language_th)}", "Soup")
            // 12.5.0 has two decimal points and cannot be read as a number, so the price error
            // stays.
            field(R.string.menu_field_price, "12.5.0")
            compose.click(text(R.string.menu_create))
            // The name error disappearing shows that the form was checked again, and only then is
            // the price error counted.
            compose.waitUntil { shown(R.string.menu_error_name_required) == 0 }
            assertEquals(1, shown(R.string.menu_error_price))

            field(R.string.menu_field_price, "100")
            // A discount of 100 on a price of 100 is not lower, so it must be refused.
            field(R.string.menu_field_discount_price, "100")
            compose.click(text(R.string.menu_create))
            compose.waitForText(text(R.string.menu_error_discount))
            // 100 is a readable price, so no price error remains.
            compose.onAllNodesWithText(text(R.string.menu_error_price)).assertCountEquals(0)
            // None of the refused submits created anything on the server.
            assertNull(standIn.server.menuItem("Soup"))

            // 99.50 is below 100, so this submit creates the item.
            field(R.string.menu_field_discount_price, "99.50")
            compose.click(text(R.string.menu_create))
            compose.waitUntil(10_000) { standIn.server.menuItem("Soup") != null }
        }
    }

    @Test
    fun aGroupWhoseMaximumIsBelowItsMinimumShowsTheServersRule() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.openMenu()
            compose.click(text(R.string.option_groups_title))
            compose.click(text(R.string.option_group_add))
            field(R.string.menu_field_name, "Sauce")
            compose.click(text(R.string.option_type_multiple))
            field(R.string.option_min_select, "3")
            field(R.string.option_max_select, "2")
            compose.click(text(R.string.common_save))
            // The rule's message is matched as literal text rather than as a resource.
            compose.waitForText("The max select must be at least the min select.")

            compose.click(text(R.string.option_group_add))
            field(R.string.menu_field_name, "Sauce")
            compose.click(text(R.string.option_type_multiple))
            field(R.string.option_min_select, "2")
            field(R.string.option_max_select, "2")
            compose.click(text(R.string.common_save))
            // runCatching treats a throwing optionNames as a group not yet created, so the wait
            // ends once the Sauce group with equal limits of 2 and 2 exists.
            compose.waitUntil(10_000) { runCatching { standIn.server.optionNames("Sauce") }.isSuccess }
        }
    }
}
