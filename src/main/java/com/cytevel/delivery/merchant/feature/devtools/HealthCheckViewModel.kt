/*
 * Runs a backend health check and exposes its progress as a state flow, alongside the current
 * session shared from the session store. Construction starts the first check. Each check() call
 * resets the state to Checking, then launches the repository call. Success maps to Healthy, and
 * failure maps to Failed with both a mapped user-facing message and the error's string form.
 */
package com.cytevel.delivery.merchant.feature.devtools

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.core.common.ErrorMessageMapper
import com.cytevel.delivery.merchant.core.datastore.Session
import com.cytevel.delivery.merchant.core.datastore.SessionStore
import com.cytevel.delivery.merchant.domain.repository.HealthRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class HealthCheckViewModel @Inject constructor(
    private val healthRepository: HealthRepository,
    sessionStore: SessionStore,
) : ViewModel() {

    private val _health = MutableStateFlow<HealthCheckState>(HealthCheckState.Checking)
    val health: StateFlow<HealthCheckState> = _health.asStateFlow()

    /**
     * Reads null until the store emits. It keeps the upstream collection alive for five seconds
     * after the last collector leaves, so a brief gap in collectors does not restart it.
     */
    val session: StateFlow<Session?> =
        sessionStore.session.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    init {
        check()
    }

    fun check() {
        // Resetting first makes retries show progress too. Repeated calls each launch their own
        // coroutine, and whichever finishes last decides the final state.
        _health.value = HealthCheckState.Checking
        viewModelScope.launch {
            _health.value = when (val result = healthRepository.check()) {
                is AppResult.Success -> HealthCheckState.Healthy(result.data)
                is AppResult.Failure -> HealthCheckState.Failed(
                    ErrorMessageMapper.toUiText(result.error),
                    result.error.toString(),
                )
            }
        }
    }
}
