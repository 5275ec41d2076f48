/*
 * Wires app-wide singletons at startup: it registers the visibility tracker for activity lifecycle
 * events, creates notification channels and starts push registration. It then ties the order
 * watcher's UI hold to foreground state plus the presence of a stored session. It also acts as
 * Coil's singleton image-loader factory and returns the Hilt-provided loader.
 */
package com.cytevel.delivery.merchant

import android.content.Context
import coil3.ImageLoader
import coil3.SingletonImageLoader
import com.cytevel.delivery.merchant.core.datastore.SessionStore
import com.cytevel.delivery.merchant.core.notification.AppVisibility
import com.cytevel.delivery.merchant.core.notification.OrderAlertServiceController
import com.cytevel.delivery.merchant.core.notification.OrderNotifications
import com.cytevel.delivery.merchant.core.notification.OrderWatcher
import com.cytevel.delivery.merchant.core.notification.PushRegistrar
import com.cytevel.delivery.merchant.core.notification.WatchHolder
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

@HiltAndroidApp
class CytevelMerchantApplication : Hilt_CytevelMerchantApplication(), SingletonImageLoader.Factory {

    /**
     * Provider defers building the loader until Coil first asks for it.
     */
    @Inject lateinit var imageLoader: Provider<ImageLoader>
    @Inject lateinit var sessionStore: SessionStore
    @Inject lateinit var visibility: AppVisibility
    @Inject lateinit var watcher: OrderWatcher
    @Inject lateinit var scope: CoroutineScope
    @Inject lateinit var notifications: OrderNotifications
    @Inject lateinit var pushRegistrar: PushRegistrar
    @Inject lateinit var serviceController: OrderAlertServiceController

    override fun onCreate() {
        super.onCreate()

        // The order watcher runs only while the UI is in the foreground and a session exists.
        registerActivityLifecycleCallbacks(visibility)
        // Channels are created before the watcher logic below is started.
        notifications.createChannels()
        pushRegistrar.start()
        // Runs in the injected scope rather than an activity's, so collection lasts as long as
        // that scope does.
        scope.launch {
            // Reducing the session to a boolean means swapping one session for another triggers
            // nothing, and distinctUntilChanged drops repeated pairs. For example, coming to the
            // foreground while logged in emits (true, true), which acquires and syncs; going to
            // the background emits (false, true), which releases without syncing.
            combine(visibility.foreground, sessionStore.session) { foreground, session ->
                foreground to (session != null)
            }.distinctUntilChanged().collect { (foreground, loggedIn) ->
                if (foreground && loggedIn) watcher.acquire(WatchHolder.UI) else watcher.release(WatchHolder.UI)
                // Re-evaluate the alert service only while in the foreground.
                if (foreground) serviceController.sync()
            }
        }
    }

    // Coil uses the injected image loader.
    override fun newImageLoader(context: Context): ImageLoader = imageLoader.get()
}
