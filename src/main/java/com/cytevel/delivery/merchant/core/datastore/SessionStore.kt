package com.cytevel.delivery.merchant.core.datastore

import kotlinx.coroutines.flow.Flow

/** Where the current [Session] is kept; null means signed out. */
interface SessionStore {
    val session: Flow<Session?>
    suspend fun current(): Session?
    suspend fun save(session: Session)
    suspend fun clear()

    /** The current access token for callers that can't suspend, such as OkHttp's interceptors. */
    fun accessTokenBlocking(): String?
}
