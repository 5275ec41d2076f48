package com.cytevel.delivery.merchant.feature.orderdetail

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.cytevel.delivery.merchant.MainActivity
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.testing.StandInRule
import com.cytevel.delivery.merchant.testing.app
import com.cytevel.delivery.merchant.testing.click
import com.cytevel.delivery.merchant.testing.logIn
import com.cytevel.delivery.merchant.testing.openOrders
import com.cytevel.delivery.merchant.testing.scrollUntilShown
import com.cytevel.delivery.merchant.testing.text
import com.cytevel.delivery.merchant.testing.waitForServer
import com.cytevel.delivery.merchant.testing.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The order detail's reject job, run from the launched app against the stand-in at the default screen size. */
@RunWith(RobolectricTestRunner::class)
class OrderDetailJobsTest {
    @get:Rule(order = 0) val standIn = StandInRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    @Test
    fun aNewOrderIsRejectedWithAPresetReasonFromItsDetail() = ActivityScenario.launch(MainActivity::class.java).use {
        compose.logIn()
        compose.waitForText(text(R.string.dashboard_orders_now))
        val id = standIn.server.placeOrder()
        // An id of 7 gives A-000007, zero-padded to six digits.
        val number = "A-" + id.padStart(6, '0')
        compose.openOrders()
        compose.scrollUntilShown(number)
        compose.onAllNodes(hasText(number, substring = true)).onFirst().performClick()
        compose.waitForText(text(R.string.order_detail_title, number))

        // Index 1 is the second preset in the array. Its text is both the choice to press and what
        // the detail must show afterwards.
        val preset = app.resources.getStringArray(R.array.reject_reason_presets)[1]
        compose.click(R.string.order_action_reject)
        compose.onNode(hasText(preset) and hasClickAction()).performClick()
        // The action button outside the dialog has the same label, so isDialog limits the match to
        // the dialog's button.
        compose.onNode(hasText(text(R.string.order_action_reject)) and hasAnyAncestor(isDialog())).performClick()

        // The server must record the rejected order as cancelled.
        compose.waitForServer { standIn.server.orderStatus(id) == "cancelled" }
        compose.waitForText(text(R.string.order_cancel_reason))
        compose.waitForText(preset)
    }
}
