package com.cytevel.delivery.merchant.feature.auth

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.cytevel.delivery.merchant.MainActivity
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.standin.BackendStandIn
import com.cytevel.delivery.merchant.testing.StandInRule
import com.cytevel.delivery.merchant.testing.assertGone
import com.cytevel.delivery.merchant.testing.click
import com.cytevel.delivery.merchant.testing.logIn
import com.cytevel.delivery.merchant.testing.text
import com.cytevel.delivery.merchant.testing.type
import com.cytevel.delivery.merchant.testing.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthJobsTest {
    @get:Rule(order = 0) val standIn = StandInRule()
    /**
     * An empty rule hosts no activity of its own, so each test launches MainActivity and the rule
     * finds that window's Compose tree.
     */
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    @Test
    fun aMerchantLogsInToTheDashboard() = ActivityScenario.launch(MainActivity::class.java).use {
        // Passing nothing relies on logIn's default credentials, and reaching the orders heading
        // shows that they opened a merchant session.
        compose.logIn()
        compose.waitForText(text(R.string.dashboard_orders_now))
    }

    @Test
    fun emptyFieldsAndAWrongPasswordAreRefusedOnTheForm() = ActivityScenario.launch(MainActivity::class.java).use {
        compose.waitForText(text(R.string.login_submit))
        // Submitting the untouched form must show both required-field errors at once.
        compose.click(R.string.login_submit)
        compose.waitForText(text(R.string.auth_error_login_required))
        compose.waitForText(text(R.string.auth_error_password_required))

        compose.logIn(password = "wrong-password")
        // This is matched as a literal rather than a resource, so the test passes only if the app
        // shows this exact text for the refused password.
        compose.waitForText("These credentials do not match our records.")
        // The refusal must leave the app on the login screen, with no dashboard behind it.
        compose.assertGone(text(R.string.dashboard_orders_now))
    }

    @Test
    fun nonMerchantAndShoplessAccountsAreRefusedAndLeftLoggedOut() {
        ActivityScenario.launch(MainActivity::class.java).use {
            // The customer account must be refused with the not-merchant error.
            compose.logIn(BackendStandIn.CUSTOMER_EMAIL)
            compose.waitForText(text(R.string.error_not_merchant))
        }
        // A second launch starts a new activity, so the account without a shop is tried from the
        // login form again.
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.logIn(BackendStandIn.NO_STORE_EMAIL)
            compose.waitForText(text(R.string.error_no_restaurant))
        }
        // No session was kept: the next start is on the login screen again.
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText(text(R.string.login_submit))
            compose.assertGone(text(R.string.dashboard_orders_now))
        }
    }

    @Test
    fun forgotPasswordRefusesAnInvalidEmailThenSends() = ActivityScenario.launch(MainActivity::class.java).use {
        compose.waitForText(text(R.string.login_forgot_password))
        compose.click(R.string.login_forgot_password)
        compose.waitForText(text(R.string.forgot_submit))
        // The malformed address must be refused with the invalid-email error before anything is
        // sent.
        compose.type(R.string.forgot_field_email, "not-an-email")
        compose.click(R.string.forgot_submit)
        compose.waitForText(text(R.string.auth_error_email_invalid))

        // clear = true is passed so that the owner address replaces the malformed text instead of
        // following it.
        compose.type(R.string.forgot_field_email, BackendStandIn.OWNER_EMAIL, clear = true)
        compose.click(R.string.forgot_submit)
        // The confirmation is built from a format resource with the address as its argument, so it
        // must echo the same address.
        compose.waitForText(text(R.string.forgot_sent, BackendStandIn.OWNER_EMAIL))
    }

    @Test
    fun registrationValidatesThenPinsTheShopInAServiceAreaAndLogsTheMerchantIn() =
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText(text(R.string.login_register))
            compose.click(R.string.login_register)
            compose.waitForText(text(R.string.register_submit))

            // The empty form: every rule the form checks is shown at once.
            compose.click(R.string.register_submit)
            // There are eight errors, one for each required field group and one for the terms.
            // Waiting on each in turn fails on the first one that never appears.
            listOf(
                R.string.register_error_name_required, R.string.register_error_contact_required,
                R.string.auth_error_password_rule, R.string.register_error_shop_name_required,
                R.string.auth_error_phone_invalid, R.string.register_error_address_required,
                R.string.register_error_location_required, R.string.register_error_terms,
            ).forEach { compose.waitForText(text(it)) }

            compose.type(R.string.register_field_name, "Somchai")
            compose.type(R.string.register_field_email, "newshop@example.com")
            compose.type(R.string.register_field_password, "secret123")
            // The confirmation differs from the password only in its last digit, so this submit
            // must fail on the mismatch.
            compose.type(R.string.register_field_password_confirm, "secret124")
            compose.type(R.string.register_field_shop_name, "Somchai Noodles")
            compose.type(R.string.register_field_shop_phone, "0877777777")
            compose.type(R.string.register_field_shop_address, "1 Sukhumvit Rd")
            compose.click(R.string.register_submit)
            compose.waitForText(text(R.string.auth_error_password_mismatch))

            // Correcting the confirmation leaves the location and the terms as the only unmet
            // rules from the list above.
            compose.type(R.string.register_field_password_confirm, "secret123", clear = true)
            // The map opens on the first service area; its centre is inside it.
            compose.click(R.string.register_pin_on_map)
            compose.waitForText(text(R.string.map_picker_confirm))
            // The detected area comes from a format resource filled with the area name.
            compose.waitForText(text(R.string.register_area_detected, "Bangkok"))
            // After confirming, the form offers to move the pin, which shows that a location is
            // now set.
            compose.click(R.string.map_picker_confirm)
            compose.waitForText(text(R.string.register_move_pin))
            compose.click(R.string.register_accept_terms)
            compose.click(R.string.register_submit)
            // The dashboard gets up to 15_000 ms, because registering must also log the new
            // merchant in.
            compose.waitForText(text(R.string.dashboard_orders_now), 15_000)
        }

    @Test
    fun theLoginScreenOpensTheHealthCheckOfTheStandIn() = ActivityScenario.launch(MainActivity::class.java).use {
        // The dev tools entry is on the login screen, so it opens before any session exists.
        compose.waitForText(text(R.string.devtools_open))
        compose.click(R.string.devtools_open)
        compose.waitForText("backend-standin")
        compose.waitForText(text(R.string.devtools_session_none))
        // The checking label must be gone, so the check has finished rather than still running.
        compose.assertGone(text(R.string.devtools_checking))
    }
}
