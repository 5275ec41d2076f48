/*
 * Holds one session in memory for tests. save and clear replace the value of the single
 * MutableStateFlow, so collectors of session see the change, and current and accessTokenBlocking
 * read its latest value.
 */
package com.cytevel.delivery.merchant.testing

import com.cytevel.delivery.merchant.core.datastore.Session
import com.cytevel.delivery.merchant.core.datastore.SessionStore
import kotlinx.coroutines.flow.MutableStateFlow

/** A [SessionStore] kept in memory, starting with [initial]. */
class MemorySessionStore(initial: Session?) : SessionStore {
    override val session = MutableStateFlow(initial)
    override suspend fun current() = session.value
    override suspend fun save(session: Session) { this.session.value = session }
    override suspend fun clear() { session.value = null }
    override fun accessTokenBlocking() = session.value?.accessToken
}
