/*
 * Backs the settings screen by merging screen-local state (language, logout progress) with stored
 * settings and the current user into one UI state. Each setter writes to the settings store inside
 * viewModelScope and returns its Job. Turning background alerts on or off also syncs the alert
 * service afterwards. Logout uses a flag to ignore repeat calls while one is running.
 */
package com.cytevel.delivery.merchant.feature.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytevel.delivery.merchant.core.datastore.AppSettingsStore
import com.cytevel.delivery.merchant.core.datastore.OrderAlertMode
import com.cytevel.delivery.merchant.core.datastore.ThemeMode
import com.cytevel.delivery.merchant.core.notification.OrderAlertPlayer
import com.cytevel.delivery.merchant.core.notification.OrderAlertServiceController
import com.cytevel.delivery.merchant.core.utils.AppLanguageController
import com.cytevel.delivery.merchant.core.utils.AppLanguageOption
import com.cytevel.delivery.merchant.domain.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val settingsStore: AppSettingsStore,
    private val authRepository: AuthRepository,
    private val languageController: AppLanguageController,
    private val serviceController: OrderAlertServiceController,
    private val player: OrderAlertPlayer,
) : ViewModel() {

    /**
     * Holds only screen-local fields. Its settings and user values are always replaced by the
     * combine below, so writing them here never reaches uiState.
     */
    private val local = MutableStateFlow(
        SettingsUiState(language = languageController.current()),
    )

    /**
     * combine emits only after all three sources have emitted once. Until then, uiState holds
     * local.value, whose settings and user are SettingsUiState defaults. Sources stay collected
     * for 5 seconds after the last subscriber leaves.
     */
    val uiState: StateFlow<SettingsUiState> = combine(
        local,
        settingsStore.settings,
        authRepository.currentUser,
    ) { state, settings, user ->
        state.copy(settings = settings, user = user)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), local.value)

    fun setAlertMode(mode: OrderAlertMode): Job =
        viewModelScope.launch { settingsStore.setOrderAlertMode(mode) }

    fun setVibrate(enabled: Boolean): Job =
        viewModelScope.launch { settingsStore.setOrderAlertVibrate(enabled) }

    fun setRingWhenSilent(enabled: Boolean): Job =
        viewModelScope.launch { settingsStore.setRingWhenSilent(enabled) }

    fun setBackgroundAlerts(enabled: Boolean): Job =
        viewModelScope.launch {
            settingsStore.setBackgroundAlerts(enabled)
            // Runs only after the store write completes, so the service is synced after the new
            // value is stored.
            serviceController.sync()
        }

    fun setTheme(mode: ThemeMode): Job =
        viewModelScope.launch { settingsStore.setThemeMode(mode) }

    fun setLanguage(option: AppLanguageOption) {
        // Local state is updated before the controller applies the option, so the screen shows the
        // choice immediately.
        local.update { it.copy(language = option) }
        languageController.apply(option)
    }

    /** Plays a test alert using the current settings. */
    fun testSound() {
        // If uiState has never been collected, this holds the initial state's default settings,
        // not the stored ones.
        val settings = uiState.value.settings
        player.play(
            false,
            vibrate = settings.orderAlertVibrate,
            ringWhenSilent = settings.ringWhenSilent,
        )
    }

    fun logout(onDone: () -> Unit) {
        // Repeat calls while a logout is running return here without calling onDone.
        if (local.value.isLoggingOut) return
        local.update { it.copy(isLoggingOut = true) }
        viewModelScope.launch {
            authRepository.logout()
            // Runs only after authRepository.logout() returns, so onDone is called once logout has
            // finished.
            local.update { it.copy(isLoggingOut = false) }
            onDone()
        }
    }
}
