package com.cytevel.delivery.merchant.feature.menu

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ActivityScenario
import com.cytevel.delivery.merchant.MainActivity
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.standin.BackendStandIn
import com.cytevel.delivery.merchant.testing.StandInRule
import com.cytevel.delivery.merchant.testing.app
import com.cytevel.delivery.merchant.testing.click
import com.cytevel.delivery.merchant.testing.logIn
import com.cytevel.delivery.merchant.testing.staysGone
import com.cytevel.delivery.merchant.testing.text
import com.cytevel.delivery.merchant.testing.waitForServer
import com.cytevel.delivery.merchant.testing.waitForText
import java.io.File
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * openMenu waits for this item name as the sign that the menu list has loaded, and several tests
 * act on it.
 */
const val PAD_THAI = "Pad Thai with shrimp"

/** Logs in as [login] and opens the menu tab. */
fun ComposeTestRule.openMenu(login: String = BackendStandIn.OWNER_EMAIL) {
    // The dashboard heading must show first, so the menu tab is pressed only once the session is
    // open.
    logIn(login)
    waitForText(text(R.string.dashboard_orders_now))
    click(R.string.nav_menu)
    waitForText(PAD_THAI)
}

/** Sets the text of the field labelled [label] without focusing it (focus in a dialog window never idles here). */
fun ComposeTestRule.enter(label: String, value: String) =
    onNodeWithText(label).performSemanticsAction(SemanticsActions.SetText) { it(AnnotatedString(value)) }

/**
 * Presses the first clickable node showing [label], once it shows, through its click action: on the small
 * default screen the bars and popups can cover or sit outside the touch area.
 */
fun ComposeTestRule.click(label: String) {
    // Calls that pass text(...) take this String overload, while calls that pass a resource id
    // take the imported click.
    waitForText(label)
    // hasClickAction skips plain labels with the same text, and onFirst picks one node when
    // several clickable nodes share the label.
    onAllNodes(hasText(label) and hasClickAction()).onFirst().performSemanticsAction(SemanticsActions.OnClick)
}

@RunWith(RobolectricTestRunner::class)
class MenuJobsTest {
    @get:Rule(order = 0) val standIn = StandInRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    /**
     * Launches MainActivity, runs block with its scenario, and closes the activity through use
     * whether block returns or throws.
     */
    private fun launched(block: (ActivityScenario<MainActivity>) -> Unit) =
        ActivityScenario.launch(MainActivity::class.java).use { block(it); Unit }

    @Test
    fun theAvailabilitySwitchMarksAnItemSoldOut() = launched {
        compose.openMenu()
        // The switch is matched by its description inside an ancestor showing PAD_THAI, so only
        // that row's switch is pressed.
        compose.onNode(hasContentDescription(text(R.string.menu_toggle_available)) and hasAnyAncestor(hasText(PAD_THAI))).performClick()
        compose.waitForText(text(R.string.menu_marked_sold_out, PAD_THAI))
        // The server's own record must now be unavailable, not just the message shown in the app.
        assertFalse(standIn.server.menuItem(PAD_THAI)!!.isAvailable)
    }

    @Test
    fun theListIsSearchedAndFilteredAndShownFromTheCacheWhileTheStandInIsDown() {
        launched { scenario ->
            compose.openMenu()
            // Typing iced must narrow the list to the tea. waitUntil then polls for up to 10_000
            // ms until no PAD_THAI node is left.
            compose.enter(text(R.string.menu_search), "iced")
            compose.waitForText("Thai iced tea")
            compose.waitUntil(10_000) { compose.onAllNodesWithText(PAD_THAI).fetchSemanticsNodes().isEmpty() }
            // The menu tab, left for the dashboard and reopened, keeps its search.
            compose.click(text(R.string.nav_dashboard))
            compose.click(text(R.string.nav_menu))
            // The search field, found by its text and its set-text action, must still hold iced
            // after the round trip.
            compose.onNode(hasText("iced") and hasSetTextAction()).assertExists()
            // Clearing the search first means that only the draft filter decides which items show
            // next.
            compose.enter(text(R.string.menu_search), "")
            compose.click(text(R.string.menu_state_draft))
            compose.waitForText("Coconut smoothie")
            compose.waitUntil(10_000) { compose.onAllNodesWithText(PAD_THAI).fetchSemanticsNodes().isEmpty() }
            // Only the dashboard lies under a tab: nothing in the app takes back from it, so back leaves the app.
            compose.click(text(R.string.nav_dashboard))
            compose.waitForIdle()
            // With no enabled back callback, nothing in the app handles back, so the system back
            // leaves the activity.
            scenario.onActivity { assertFalse(it.onBackPressedDispatcher.hasEnabledCallbacks()) }
        }
        // This is a fresh launch, so the menu tab has not loaded in this activity yet.
        launched {
            // The start needs the stand-in; the menu, first opened after it stops, shows the saved list.
            compose.waitForText(text(R.string.dashboard_orders_now))
            // Stopping the server after the dashboard shows means login and start-up succeeded,
            // and only the menu load meets a down server.
            standIn.server.stop()
            compose.click(text(R.string.nav_menu))
            // The from-cache notice and PAD_THAI together show that the saved list was used
            // without the server.
            compose.waitForText(text(R.string.menu_from_cache))
            compose.waitForText(PAD_THAI)
        }
    }

    @Test
    fun aSearchAnsweredLateDoesNotReplaceTheListOfTheLaterSearch() = launched {
        compose.openMenu()
        // The handle keeps any GET whose path matches this regex unanswered until release. Here
        // that is a menu list request with q=iced.
        val slow = standIn.server.hold("GET", "merchant/menu\\?.*q=iced")
        compose.enter(text(R.string.menu_search), "iced")
        // Waiting until reached makes sure the iced request is in flight before the next search is
        // typed.
        compose.waitForServer { slow.reached }
        compose.enter(text(R.string.menu_search), "Coconut")
        compose.waitForText("Coconut smoothie")
        // The Coconut result must show and the tea must be gone before the held answer is let go.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Thai iced tea").fetchSemanticsNodes().isEmpty() }
        slow.release()
        // Until the held answer has been sent, the tea must not reappear, so the late iced answer
        // must not replace the Coconut list.
        compose.staysGone("Thai iced tea") { slow.sent }
    }

    @Test
    fun aSaveTappedBeforeTheNewItemReloadsUpdatesItInsteadOfCreatingAnother() = launched {
        compose.openMenu()
        compose.click(text(R.string.menu_add))
        // The new-item form opens with Noodles as its category, shown as the label, a colon and
        // the value.
        compose.waitForText("${text(R.string.menu_field_category)}: Noodles")
        // The name field's label joins the name label and the Thai language label with a middle
        // dot.
        val name = "${text(R.string.menu_field_name)} · ${text(R.string.settings_language_th)}"
        compose.enter(name, "Mango rice")
        compose.enter(text(R.string.menu_field_price), "120")
        // This matches a GET of one item by id, with nothing after it. Holding it keeps the item's
        // reload pending while the form is edited again.
        val reload = standIn.server.hold("GET", "merchant/menu/[^/?]+$")
        compose.click(text(R.string.menu_create))
        compose.waitForServer { reload.reached }
        compose.enter(name, "Mango sticky rice")
        // The form's one button, whatever it now says.
        compose.onNode((hasText(text(R.string.menu_create)) or hasText(text(R.string.common_save))) and hasClickAction())
            .performSemanticsAction(SemanticsActions.OnClick)
        // The second save must reach the server under the new name before the reload is released.
        compose.waitForServer { standIn.server.menuItem("Mango sticky rice") != null }
        reload.release()
        // No item keeps the first name, so the second save updated the created item instead of
        // making another.
        assertEquals(null, standIn.server.menuItem("Mango rice"))
    }

    @Test
    fun aNewItemGetsItsCategoryPriceAndAnOptionGroup() = launched {
        compose.openMenu()
        compose.click(text(R.string.menu_add))
        compose.waitForText("${text(R.string.menu_field_category)}: Noodles")
        compose.enter("${text(R.string.menu_field_name)} · ${text(R.string.settings_language_th)}", "Mango rice")
        // 1,250.50 has a grouping comma and must be read as 1250.50, which the last assertion
        // checks.
        compose.enter(text(R.string.menu_field_price), "1,250.50")
        // Opening the category picker by its label and value text and choosing Rice replaces
        // Noodles.
        compose.click("${text(R.string.menu_field_category)}: Noodles")
        compose.onNodeWithText("Rice").performClick()
        compose.click(text(R.string.menu_create))
        compose.waitUntil(10_000) { standIn.server.menuItem("Mango rice") != null }
        compose.waitForText(text(R.string.menu_option_attach))
        compose.click(text(R.string.menu_option_attach))
        // substring = true matches a row whose text holds Extras among other words.
        val extras = hasText("Extras", substring = true) and hasClickAction()
        compose.waitUntil { compose.onAllNodes(extras).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(extras).performSemanticsAction(SemanticsActions.OnClick)
        compose.waitUntil(10_000) { standIn.server.menuItem("Mango rice")!!.optionGroups.isNotEmpty() }
        val item = standIn.server.menuItem("Mango rice")!!
        // The category comes first and then the one attached group, giving Rice followed by
        // Extras.
        assertEquals(listOf("Rice", "Extras"), listOf(item.category) + item.optionGroups)
        // compareTo ignores scale, so 1250.50 and 1250.5 compare equal here, where equals would
        // not.
        assertEquals(0, item.price.compareTo(BigDecimal("1250.5")))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPickedPhotoIsUploadedForTheItem() = launched { scenario ->
        val photo = File(app.cacheDir, "dish.png")
        // A 1600x900 PNG is written to the app cache. Native graphics mode lets Robolectric encode
        // real pixels.
        photo.outputStream().use { Bitmap.createBitmap(1600, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        compose.openMenu()
        compose.onNodeWithText(PAD_THAI).performClick()
        val pick = text(R.string.menu_change_image)
        compose.waitUntil(10_000) {
            // The pick button is found by its click action's label rather than by any text it
            // shows.
            compose.onAllNodes(SemanticsMatcher("pick") { it.config.getOrNull(SemanticsActions.OnClick)?.label == pick })
                .fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNode(SemanticsMatcher("pick") { it.config.getOrNull(SemanticsActions.OnClick)?.label == pick }).performClick()
        // waitForIdle lets the click start the picker before the started intent is read.
        compose.waitForIdle()
        scenario.onActivity { activity ->
            val picker = shadowOf(activity).nextStartedActivityForResult.intent
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        }
        compose.waitForText(text(R.string.menu_image_saved))
        // The server's item must now carry an image URL.
        assertTrue(standIn.server.menuItem(PAD_THAI)!!.imageUrl != null)
    }

    @Test
    fun anItemIsRenamedLosesAnOptionGroupAndIsDeleted() = launched {
        compose.openMenu()
        compose.onNodeWithText(PAD_THAI).performClick()
        val nameEn = "${text(R.string.menu_field_name)} · ${text(R.string.settings_language_en)}"
        compose.waitForText(nameEn)
        compose.enter(nameEn, "Pad Thai")
        compose.click(text(R.string.common_save))
        compose.waitForText(text(R.string.menu_saved))
        // The rename keeps both groups in their order, Size then Extras.
        assertEquals(listOf("Size", "Extras"), standIn.server.menuItem("Pad Thai")!!.optionGroups)

        compose.click(text(R.string.menu_option_detach))
        // The first press opens a confirmation, and the last clickable node with the detach label
        // is the one that confirms it.
        compose.onAllNodes(hasText(text(R.string.menu_option_detach)) and hasClickAction()).onLast().performSemanticsAction(SemanticsActions.OnClick)
        // Only Extras is left, so Size was the group that was detached.
        compose.waitUntil(10_000) { standIn.server.menuItem("Pad Thai")!!.optionGroups == listOf("Extras") }
        // The app takes actions again once it has the answer, not when the stand-in has the change.
        compose.waitForText(text(R.string.menu_option_detached))

        compose.click(text(R.string.menu_delete))
        compose.click(text(R.string.common_delete))
        compose.waitForText(text(R.string.menu_deleted, "Pad Thai"))
        assertEquals(null, standIn.server.menuItem("Pad Thai"))
    }

    @Test
    fun aCategoryIsCreatedAndOnlyDeletedWhenNoItemUsesIt() = launched {
        compose.openMenu()
        compose.click(text(R.string.menu_field_category))
        compose.click(text(R.string.category_add))
        compose.enter(text(R.string.category_name_th), "Desserts")
        compose.click(text(R.string.common_save))
        compose.waitForText(text(R.string.category_created))
        assertTrue("Desserts" in standIn.server.categoryNames())

        // The first delete targets Noodles, which PAD_THAI uses, so the server must refuse it.
        compose.click(text(R.string.category_delete))
        compose.click(text(R.string.common_delete))
        compose.waitForText(text(R.string.error_category_in_use))
        assertTrue("Noodles" in standIn.server.categoryNames())

        // Own categories come first by sort order: Noodles (0), Desserts (0, newer), Rice, Drinks.
        compose.onAllNodes(hasText(text(R.string.category_delete)) and hasClickAction())[1].performSemanticsAction(SemanticsActions.OnClick)
        compose.click(text(R.string.common_delete))
        compose.waitUntil(10_000) { "Desserts" !in standIn.server.categoryNames() }
    }

    @Test
    fun anOptionIsAddedToAGroupWithItsPrice() = launched {
        compose.openMenu()
        compose.click(text(R.string.option_groups_title))
        compose.waitForText("Size")
        compose.click(text(R.string.option_add))
        compose.enter(text(R.string.menu_field_name), "Jumbo")
        compose.enter(text(R.string.option_price_adjustment), "20")
        compose.click(text(R.string.common_save))
        compose.waitForText("Jumbo")
        // Jumbo must be added after the two options already in Size.
        assertEquals(listOf("Regular", "Large", "Jumbo"), standIn.server.optionNames("Size"))
    }
}
