/*
 * Robolectric tests that launch MainActivity, log in through the Compose rule and wait for the
 * dashboard before checking the app's order alerts against standIn.server. They cover a new
 * order's sound, vibration, badge and stop action; a realtime board refresh; the background alert
 * service following its setting and boot; push-token registration and a push that starts the alert
 * service; and a notification tap opening its order. awaitValue drives every wait by idling the
 * main looper between checks, and the helpers below it read the results that Robolectric's shadows
 * record: posted notifications, started and stopped services and media players.
 */
package com.cytevel.delivery.merchant.core.notification

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.VibratorManager
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createEmptyComposeRule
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
import com.cytevel.delivery.merchant.testing.waitForText
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class AlertJobsTest {
    /**
     * The lower order makes this rule the outer one, so its setup runs before the compose rule's
     * setup and its teardown runs after.
     */
    @get:Rule(order = 0) val standIn = StandInRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private val clip get() = DataSource.toDataSource(app, Uri.parse("android.resource://${app.packageName}/${R.raw.new_order}"))
    /**
     * Filled by the create listener set in setup, which may run off the test thread, so every read
     * and write holds this list's lock.
     */
    private val players = mutableListOf<ShadowMediaPlayer>()
    private val notificationManager get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Before
    fun grantNotificationsAndKnowTheClip() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Gives the clip a 60-second duration and no preparation delay, so the shadow player knows
        // this media and prepares it at once.
        ShadowMediaPlayer.addMediaInfo(clip, ShadowMediaPlayer.MediaInfo(60_000, 0))
        ShadowMediaPlayer.setCreateListener { _, shadow -> synchronized(players) { players += shadow } }
    }

    @Test
    fun aPlacedOrderRingsVibratesCountsAndShowsTheNotificationUntilItsStopActionSilencesIt() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.logIn()
            compose.waitForText(text(R.string.dashboard_orders_now))
            // Players created before the order are skipped below, so only a player the new order's
            // alert started can match.
            val before = synchronized(players) { players.size }
            val id = standIn.server.placeOrder()
            val alert = awaitNewOrderAlert(id)
            // Polls for a player created after the order that has reached STARTED.
            val ringing = awaitValue { synchronized(players) { players.drop(before).firstOrNull { it.state == State.STARTED } } }
            assertEquals(clip, ringing.dataSource)
            // Vibration is on by default, and the orders tab counts the pending orders.
            val vibrator = shadowOf(app.getSystemService(VibratorManager::class.java).defaultVibrator)
            // Vibration pattern in milliseconds: no delay, 400 on, 200 off, 400 on.
            assertEquals(listOf(0L, 400L, 200L, 400L), vibrator.pattern.toList())
            // The description is formatted with the number of pending orders on standIn.server, so
            // the badge must show the right count, not just appear.
            val badge = text(R.string.nav_orders_badge, standIn.server.orderNumbers("pending").size)
            compose.waitUntil { compose.onAllNodes(hasContentDescription(badge), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
            // The stop action's intent, handed to the receiver it names (Robolectric's broadcast may reach
            // a receiver an earlier test's app registered).
            AlertActionReceiver().onReceive(app, shadowOf(alert.actions.single().actionIntent).savedIntent)
            // The shadow player reaches END when it is released, so being stopped alone does not
            // pass this check.
            compose.waitUntil(5_000) { ringing.state == State.END }
        }
    }

    @Test
    fun anOrderUpdatedEventRefreshesTheBoard() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.logIn()
            compose.waitForText(text(R.string.dashboard_orders_now))
            compose.openOrders()
            // Any shown order number starts with "#A-", so the board has loaded before the new
            // order is placed.
            compose.waitForText("#A-")
            val id = standIn.server.placeOrder()
            // Well inside the watcher's poll interval, so only the realtime event can bring it.
            compose.scrollUntilShown("#" + number(id), 8_000)
        }
    }

    @Test
    fun theBackgroundAlertServiceFollowsTheSettingAndStartsAgainAfterBoot() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.logIn()
            compose.waitForText(text(R.string.dashboard_orders_now))
            // The service is requested before the setting is touched, so background alerts are on
            // right after login.
            awaitStartedAlertService()
            compose.click(R.string.nav_settings)
            // Drains older stops so that the wait below sees the stop caused by turning the
            // setting off.
            forgetStoppedServices()
            compose.click(R.string.settings_background_alerts)
            awaitStoppedAlertService()
            // peekNextStartedService does not consume, so earlier starts are cleared to make the
            // next awaited start the one from turning the setting back on.
            shadowOf(app).clearStartedServices()
            compose.click(R.string.settings_background_alerts)
            awaitStartedAlertService()
        }
        // Robolectric only records start requests, so the service is built and started here to
        // read the foreground notification it posts.
        val service = Robolectric.buildService(OrderAlertService::class.java).create().startCommand(0, 1).get()
        val status = shadowOf(service).lastForegroundNotification
        assertEquals(text(R.string.notification_watch_title), status.extras.getString(Notification.EXTRA_TITLE))
        shadowOf(app).clearStartedServices()
        // setPackage keeps the boot broadcast to this app's receivers.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
        awaitStartedAlertService()
    }

    @Test
    fun loginRegistersThePushTokenAndAPushInTheBackgroundRefreshesTheOrders() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.logIn()
            compose.waitForText(text(R.string.dashboard_orders_now))
            val token = FirebaseMessaging.getInstance().token.result
            // The token is sent after login, so this waits until standIn.server has it on record.
            compose.waitUntil { standIn.server.deviceTokens().any { it.token == token } }
        }
        // The UI is gone, so nothing watches the orders until the push arrives.
        shadowOf(app).clearStartedServices()
        val id = standIn.server.placeOrder()
        // The messaging intent carries the order-placed event and the order id as extras, as a
        // data push would.
        val push = Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
            .putExtra("event", OrderWatcher.EVENT_ORDER_PLACED).putExtra("order_id", id)
        Robolectric.buildService(MerchantMessagingService::class.java, push).create().startCommand(0, 1)
        // The push only requests the alert service; the test then runs it from that intent so it
        // can post the alert.
        val start = awaitStartedAlertService()
        Robolectric.buildService(OrderAlertService::class.java, start).create().startCommand(0, 1)
        awaitNewOrderAlert(id)
    }

    @Test
    fun aNotificationsIntentOpensItsOrder() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.logIn()
            compose.waitForText(text(R.string.dashboard_orders_now))
        }
        val id = standIn.server.placeOrder()
        app.notifications.postOrderUpdate("Order update", "Ready", id)
        // The update notification is looked up under the order id's hashCode, and its content
        // intent is unwrapped to the Intent it wraps.
        val tap = shadowOf(notificationManager.getNotification(id.hashCode()).contentIntent).savedIntent
        ActivityScenario.launch<MainActivity>(tap).use {
            compose.waitForText(text(R.string.order_detail_title, number(id)))
        }
    }

    /**
     * Pads the id to six digits after "A-": "5" gives "A-000005"; an id longer than six characters
     * stays whole.
     */
    private fun number(id: String) = "A-" + id.padStart(6, '0')

    /**
     * Matches on the notification's text, so a new-orders notification left from an earlier order
     * does not count.
     */
    private fun awaitNewOrderAlert(id: String): Notification = awaitValue {
        notificationManager.getNotification(OrderNotifications.ID_NEW_ORDERS)
            ?.takeIf { it.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() == text(R.string.notification_new_orders_body, number(id)) }
    }

    private fun awaitStartedAlertService(): Intent = awaitValue {
        // Peeks without consuming, so every poll sees the same next start until a caller clears
        // them.
        shadowOf(app).peekNextStartedService()?.takeIf { it.component?.className == OrderAlertService::class.java.name }
    }
}

/** Drops the service stops recorded so far, so that the next one awaited is the one that follows. */
fun forgetStoppedServices() {
    while (shadowOf(app).nextStoppedService != null) continue
}

/**
 * Each poll consumes one recorded stop and discards any that is not for OrderAlertService.
 */
fun awaitStoppedAlertService(): Intent = awaitValue {
    shadowOf(app).nextStoppedService?.takeIf { it.component?.className == OrderAlertService::class.java.name }
}

/** Runs the main looper until [value] gives non-null (background work meanwhile runs on its own threads). */
fun <T : Any> awaitValue(timeoutMillis: Long = 10_000, value: () -> T?): T {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        // Runs work posted to the main thread before each check, so results handed over from
        // background threads show up.
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        // The value is checked before the deadline, so one that is already there is returned even
        // with a zero timeout; after the deadline, check throws IllegalStateException.
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}
