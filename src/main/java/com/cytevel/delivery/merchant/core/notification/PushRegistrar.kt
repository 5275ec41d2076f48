/*
 * Keeps this device's FCM token registered with the backend while a user is signed in, and
 * unregisters it before logout. start() watches the session's user id and fetches and registers
 * the current token whenever the id becomes non-null. onNewToken registers a rotated token if a
 * session exists. Both paths go through register, which updates registeredToken to skip repeat
 * sends; beforeLogout reads it to unregister.
 */
package com.cytevel.delivery.merchant.core.notification

import android.content.Context
import android.os.Build
import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.core.datastore.SessionStore
import com.cytevel.delivery.merchant.data.repository.BeforeLogoutHook
import com.cytevel.delivery.merchant.domain.repository.NotificationRepository
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** Registers/unregisters this device's FCM token against the authenticated account. */
@Singleton
class PushRegistrar @Inject constructor(
    @ApplicationContext private val context: Context,
    private val sessionStore: SessionStore,
    private val notificationRepository: NotificationRepository,
    private val scope: CoroutineScope,
) : BeforeLogoutHook {

    /**
     * The last token the backend accepted; null means there is nothing to unregister on logout.
     */
    private var registeredToken: String? = null
    /**
     * False when no FirebaseApp is initialized; no token is fetched in that case.
     */
    private val firebaseReady: Boolean get() = FirebaseApp.getApps(context).isNotEmpty()

    /** Watch the session so the token is registered on login/restore and cleared on logout. */
    fun start() {
        scope.launch {
            sessionStore.session
                .map { it?.userId }
                .distinctUntilChanged()
                .collect { userId ->
                    if (userId == null) {
                        // Clearing this makes the next login send the token again, even if it is
                        // unchanged.
                        registeredToken = null
                    } else {
                        registerCurrentToken()
                    }
                }
        }
    }

    /** Re-register when FCM issues a fresh token. */
    fun onNewToken(token: String) {
        scope.launch {
            if (sessionStore.current() != null) register(token)
        }
    }

    override suspend fun beforeLogout() {
        // Unregisters only a token the backend accepted; the result is ignored.
        registeredToken?.let { notificationRepository.unregisterDevice(it) }
        registeredToken = null
    }

    private suspend fun registerCurrentToken() {
        if (!firebaseReady) return
        // Turns the Play Services Task into a suspend call; a failure resumes with null and ends
        // registration silently.
        val token = suspendCancellableCoroutine<String?> { cont ->
            FirebaseMessaging.getInstance().token
                .addOnSuccessListener { cont.resume(it) }
                .addOnFailureListener { cont.resume(null) }
        } ?: return
        register(token)
    }

    private suspend fun register(token: String) {
        // Already registered this token — nothing to send.
        if (token == registeredToken) return
        // trim removes padding when either Build field is blank; take(120) caps the length that is
        // sent.
        val deviceName = "${Build.MANUFACTURER} ${Build.MODEL}".trim().take(120)
        val result = notificationRepository.registerDevice(token, deviceName)
        // Dedupe only after the backend accepted it, so a failure retries next time.
        if (result is AppResult.Success) registeredToken = token
    }
}
