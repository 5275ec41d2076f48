package com.cytevel.delivery.merchant.core.network.auth

import com.cytevel.delivery.merchant.core.database.CachedPayloadDao
import com.cytevel.delivery.merchant.core.datastore.Session
import com.cytevel.delivery.merchant.core.datastore.SessionStore
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Single place that starts and ends the authenticated session; [end] owns the cleanup.
 * On an unexpected end it raises [endedUnexpectedly].
 */
@Singleton
class SessionManager @Inject constructor(
    private val sessionStore: SessionStore,
    private val cacheDao: CachedPayloadDao,
) {
    /**
     * Conflated, so without a collector only the latest reason is kept and trySend never suspends.
     */
    private val _events = Channel<SessionEndReason>(Channel.CONFLATED)
    val endedUnexpectedly: Flow<SessionEndReason> = _events.receiveAsFlow()

    suspend fun start(session: Session) {
        sessionStore.save(session)
    }

    suspend fun update(session: Session) {
        sessionStore.save(session)
    }

    suspend fun end(reason: SessionEndReason) {
        // Checked before clearing, so a call made after the session is already gone emits no
        // event.
        val hadSession = sessionStore.current() != null
        sessionStore.clear()
        // Local database cleanup accompanies every sign-out.
        cacheDao.clear()
        if (hadSession && reason != SessionEndReason.LOGGED_OUT) {
            _events.trySend(reason)
        }
    }
}
