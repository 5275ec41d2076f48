/*
 * Merges theme settings, connectivity, the current user and the pending alert count into one
 * app-wide UI state stream. It also passes through the session manager's unexpected-end events and
 * holds one navigation destination. A caller queues a destination with open; whoever navigates
 * calls onPendingHandled afterwards, so the same destination isn't acted on again.
 */
package com.cytevel.delivery.merchant

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytevel.delivery.merchant.core.datastore.AppSettingsStore
import com.cytevel.delivery.merchant.core.network.NetworkMonitor
import com.cytevel.delivery.merchant.core.network.auth.SessionEndReason
import com.cytevel.delivery.merchant.core.network.auth.SessionManager
import com.cytevel.delivery.merchant.core.notification.OrderAlertCenter
import com.cytevel.delivery.merchant.domain.model.Permissions
import com.cytevel.delivery.merchant.domain.repository.AuthRepository
import com.cytevel.delivery.merchant.navigation.PendingDestination
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class AppViewModel @Inject constructor(
    settingsStore: AppSettingsStore,
    networkMonitor: NetworkMonitor,
    sessionManager: SessionManager,
    authRepository: AuthRepository,
    alertCenter: OrderAlertCenter,
) : ViewModel() {

    /**
     * combine emits only after all four sources have emitted, so collectors see the default
     * AppUiState() until then. A null user gives false for canSeeReports through the == true
     * check. WhileSubscribed(5_000) keeps the sources running for five seconds after the last
     * collector leaves, so a quick configuration change doesn't restart them.
     */
    val uiState: StateFlow<AppUiState> = combine(
        settingsStore.settings,
        networkMonitor.isOnline(),
        authRepository.currentUser,
        alertCenter.pendingCount,
    ) { settings, online, user, pending ->
        AppUiState(
            themeMode = settings.themeMode,
            isOffline = !online,
            isLoggedIn = user != null,
            canSeeReports = user?.can(Permissions.REPORT_MERCHANT) == true,
            pendingOrders = pending,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), AppUiState())

    /**
     * Exposed as it comes from the session manager; this view model adds no buffering or replay of
     * its own.
     */
    val sessionEnded: Flow<SessionEndReason> = sessionManager.endedUnexpectedly

    /** Destination waiting to be opened; cleared by [onPendingHandled]. */
    private val _pendingDestination = MutableStateFlow<PendingDestination?>(null)
    val pendingDestination: StateFlow<PendingDestination?> = _pendingDestination.asStateFlow()

    /**
     * A second call before handling replaces the earlier destination. Assigning a value equal to
     * the current one emits nothing, since StateFlow skips equal values.
     */
    fun open(destination: PendingDestination) {
        _pendingDestination.value = destination
    }

    fun onPendingHandled() {
        _pendingDestination.value = null
    }
}
