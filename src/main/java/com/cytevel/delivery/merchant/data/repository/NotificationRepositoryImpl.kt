package com.cytevel.delivery.merchant.data.repository

import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.core.datastore.SessionStore
import com.cytevel.delivery.merchant.core.network.ApiCaller
import com.cytevel.delivery.merchant.data.mapper.toDomain
import com.cytevel.delivery.merchant.data.remote.api.AuthApi
import com.cytevel.delivery.merchant.data.remote.api.NotificationApi
import com.cytevel.delivery.merchant.data.remote.dto.DeviceTokenDeleteDto
import com.cytevel.delivery.merchant.data.remote.dto.DeviceTokenRequestDto
import com.cytevel.delivery.merchant.domain.model.AppNotification
import com.cytevel.delivery.merchant.domain.model.Page
import com.cytevel.delivery.merchant.domain.repository.NotificationRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The in-app inbox and the device-token registration. The unread count comes from the page
 * body and from realtime, and starts from zero whenever the signed-in user changes.
 */
@Singleton
class NotificationRepositoryImpl @Inject constructor(
    private val api: NotificationApi,
    private val authApi: AuthApi,
    private val apiCaller: ApiCaller,
    sessionStore: SessionStore,
    scope: CoroutineScope,
) : NotificationRepository {

    private val _unreadCount = MutableStateFlow(0)
    override val unreadCount: StateFlow<Int> = _unreadCount.asStateFlow()

    init {
        scope.launch {
            sessionStore.session.map { it?.userId }.distinctUntilChanged().collect { _unreadCount.value = 0 }
        }
    }

    override suspend fun page(page: Int): AppResult<Page<AppNotification>> =
        when (val result = apiCaller.raw { api.list(page = page) }) {
            is AppResult.Failure -> result
            is AppResult.Success -> {
                val body = result.data
                body.unreadCount?.let { _unreadCount.value = it }
                val current = body.currentPage ?: page
                // Without a last page there is no next page.
                AppResult.Success(
                    Page(body.data.map { it.toDomain() }, current, body.lastPage?.let { current < it } == true, body.total),
                )
            }
        }

    /** Callers mark only unread items, so a success lowers the count by one. */
    override suspend fun markRead(id: String): AppResult<Unit> =
        apiCaller.envelope { api.markRead(id) }.map {
            _unreadCount.update { (it - 1).coerceAtLeast(0) }
        }

    override suspend fun markAllRead(): AppResult<Unit> =
        apiCaller.envelope { api.markAllRead() }.map { _unreadCount.value = 0 }

    override fun onRealtimeUnreadCount(count: Int) {
        _unreadCount.value = count
    }

    override suspend fun registerDevice(token: String, deviceName: String): AppResult<Unit> =
        apiCaller.unit { authApi.registerDevice(DeviceTokenRequestDto(token = token, deviceName = deviceName)) }

    override suspend fun unregisterDevice(token: String): AppResult<Unit> =
        apiCaller.unit { authApi.unregisterDevice(DeviceTokenDeleteDto(token)) }
}
