/*
 * Declares notification paging, read marking and device token registration, plus an unreadCount
 * StateFlow. onRealtimeUnreadCount is the only non-suspending function, so a realtime push can be
 * applied without a coroutine.
 */
package com.cytevel.delivery.merchant.domain.repository

import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.domain.model.AppNotification
import com.cytevel.delivery.merchant.domain.model.Page
import kotlinx.coroutines.flow.StateFlow

interface NotificationRepository {
    /** Live unread count. */
    val unreadCount: StateFlow<Int>

    suspend fun page(page: Int): AppResult<Page<AppNotification>>

    suspend fun markRead(id: String): AppResult<Unit>

    suspend fun markAllRead(): AppResult<Unit>

    /** Applies an unread count pushed by realtime. */
    fun onRealtimeUnreadCount(count: Int)

    suspend fun registerDevice(token: String, deviceName: String): AppResult<Unit>

    /**
     * Unregistering needs only the token, not the device name.
     */
    suspend fun unregisterDevice(token: String): AppResult<Unit>
}
