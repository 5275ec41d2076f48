package com.cytevel.delivery.merchant.testing

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.annotation.StringRes
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.cytevel.delivery.merchant.BuildConfig
import com.cytevel.delivery.merchant.CytevelMerchantApplication
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.standin.BackendStandIn
import java.net.URI
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.keystore.AndroidKeyStoreStandIn

/**
 * The backend stand-in, started in this process on the loopback ports that the build's `standin`
 * profile writes into BuildConfig, so the app's own Retrofit and socket wiring reach it.
 */
class StandInRule : ExternalResource() {
    lateinit var server: BackendStandIn

    override fun before() {
        AndroidKeyStoreStandIn.install()
        setOnline()
        server = BackendStandIn.start(httpPort = URI(BuildConfig.API_BASE_URL).port, wsPort = BuildConfig.REVERB_PORT)
    }

    override fun after() = server.stop()
}

/** The device's part: the active network has internet (Robolectric reports none until told). */
fun setOnline() {
    val cm = app.getSystemService(ConnectivityManager::class.java)
    val caps = ShadowNetworkCapabilities.newInstance()
    shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
}

val app: CytevelMerchantApplication get() = ApplicationProvider.getApplicationContext()

fun text(@StringRes id: Int, vararg args: Any): String = app.getString(id, *args)

/** Waits (running the main looper) until [text] shows, e.g. after a call to the stand-in. */
fun ComposeTestRule.waitForText(text: String, timeoutMillis: Long = 10_000) =
    waitUntil(timeoutMillis) { onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

/** Logs in through the login screen, as a merchant would; the caller waits for what should follow. */
fun ComposeTestRule.logIn(login: String = BackendStandIn.OWNER_EMAIL, password: String = BackendStandIn.SEED_PASSWORD) {
    waitForText(text(R.string.login_submit))
    onNodeWithText(text(R.string.login_field_login)).performTextInput(login)
    onNodeWithText(text(R.string.login_field_password)).performTextInput(password)
    onNodeWithText(text(R.string.login_submit)).performScrollTo().performClick()
}

