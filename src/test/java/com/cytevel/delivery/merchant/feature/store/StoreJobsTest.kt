/*
 * Walks the store screens from the launched app: it edits the shop name, the weekly hours and the
 * staff list. After each edit it reads the server's restaurant or staff data to check that the
 * change was stored. Every test runs through onStore, which signs in, opens the store shortcut
 * from the dashboard and waits for the store info section. The day helper filters the server's
 * business_hours rows by day_of_week, compared as text, and the hours test reads day 1 as Monday
 * and day 2 as Tuesday.
 */
package com.cytevel.delivery.merchant.feature.store

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.click
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.cytevel.delivery.merchant.MainActivity
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.standin.BackendStandIn
import com.cytevel.delivery.merchant.testing.StandInRule
import com.cytevel.delivery.merchant.testing.logIn
import com.cytevel.delivery.merchant.testing.text
import com.cytevel.delivery.merchant.testing.waitForText
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The store profile, business hours and staff jobs, run from the launched app against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StoreJobsTest {
    @get:Rule(order = 0) val standIn = StandInRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    @Test
    fun theStoreNameIsEditedAndSaved() = onStore {
        // performTextReplacement swaps the field's whole content instead of appending to the
        // existing name.
        compose.onNode(hasText(text(R.string.register_field_shop_name)) and hasSetTextAction()).performTextReplacement("Sample Kitchen Two")
        compose.onNode(hasText(text(R.string.common_save)) and hasClickAction()).performScrollTo().performClick()
        compose.waitForText(text(R.string.store_saved))
        // Names are stored per language key, and the edit is expected under "th".
        val names = standIn.server.restaurant()["name_translations"]!!.jsonObject
        assertEquals("Sample Kitchen Two", names["th"]!!.jsonPrimitive.content)
    }

    @Test
    fun mondayIsClosedAndTuesdaysHoursAreSaved() = onStore {
        compose.onNode(hasText(text(R.string.hours_title)) and hasClickAction()).performScrollTo().performClick()
        compose.waitForText(text(R.string.hours_copy_all))
        // Days run Monday first: its switch closes it, and Tuesday's opening time is then the first 09:00.
        compose.onAllNodes(isToggleable()).onFirst().performClick()
        compose.onAllNodes(hasText("09:00") and hasClickAction()).onFirst().performClick()
        // The clock face picks the hour from where it is touched.
        compose.onNode(hasClickAction() and hasAnyChild(hasContentDescription("10", substring = true)), useUnmergedTree = true)
            .performTouchInput { click(center) }
        // The OK is matched inside the dialog only, so no other OK on the screen is hit.
        compose.onNode(hasText(text(R.string.common_ok)) and hasAnyAncestor(isDialog())).performClick()
        compose.waitForText("10:00")
        compose.onNode(hasText(text(R.string.common_save)) and hasClickAction()).performClick()
        compose.waitForText(text(R.string.hours_saved))
        val hours = standIn.server.restaurant()["business_hours"]!!.jsonArray.map { it.jsonObject }
        // Closed Monday is saved as one row with is_closed true, compared by its text content.
        assertEquals(listOf("true"), hours.day(1).map { it["is_closed"]!!.jsonPrimitive.content })
        // Tuesday keeps its 21:00 close, and the server stores both times with seconds.
        assertEquals(listOf("10:00:00" to "21:00:00"), hours.day(2).map { it["opens_at"]!!.jsonPrimitive.content to it["closes_at"]!!.jsonPrimitive.content })
    }

    @Test
    fun aStaffMemberIsRemovedButTheOwnerIsNotOffered() = onStore {
        // The entry shows once the user's permissions are in.
        val staff = hasText(text(R.string.staff_title)) and hasClickAction()
        // The staff entry appears only after a later load, so the test polls before tapping it.
        compose.waitUntil(10_000) { compose.onAllNodes(staff).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(staff).performScrollTo().performClick()
        compose.waitForText("Suda Staff")
        // Three members, two removable: the owner's row has no removal.
        assertEquals(2, compose.onAllNodes(hasText(text(R.string.staff_remove)) and hasClickAction()).fetchSemanticsNodes().size)
        // The first removal button belongs to the member named in the message checked next.
        compose.onAllNodes(hasText(text(R.string.staff_remove)) and hasClickAction()).onFirst().performClick()
        compose.onNode(hasText(text(R.string.staff_remove_action)) and hasAnyAncestor(isDialog())).performClick()
        compose.waitForText(text(R.string.staff_removed, "Suda Staff"))
        // The removal is confirmed on the server, not only by the snackbar text.
        assertFalse(BackendStandIn.STAFF_EMAIL in standIn.server.staffLogins())
    }

    /**
     * Comparing content strings matches day_of_week whether the JSON holds it as a number or as a
     * string.
     */
    private fun List<JsonObject>.day(day: Int) = filter { it["day_of_week"]!!.jsonPrimitive.content == day.toString() }

    private fun onStore(block: () -> Unit) = ActivityScenario.launch(MainActivity::class.java).use {
        compose.logIn()
        compose.waitForText(text(R.string.dashboard_orders_now))
        // Through its click action: a touch can miss while the dashboard's cards settle.
        compose.onNode(hasText(text(R.string.shortcut_store)) and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForText(text(R.string.store_section_info))
        block()
    }
}
