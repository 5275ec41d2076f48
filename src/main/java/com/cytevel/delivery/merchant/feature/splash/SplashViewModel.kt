/*
 * Resolves the app's startup destination and exposes the outcome as a StateFlow of SplashUiState.
 * Construction starts a resolution at once. Success becomes Ready with the destination, and
 * failure becomes Error with text from ErrorMessageMapper. Retry starts a new resolution from any
 * non-loading state.
 */
package com.cytevel.delivery.merchant.feature.splash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.core.common.ErrorMessageMapper
import com.cytevel.delivery.merchant.domain.usecase.ResolveStartDestinationUseCase

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Resolves the startup destination for the splash screen. */
@HiltViewModel
internal class SplashViewModel
@Inject
constructor(
  private val resolveStartDestination: ResolveStartDestinationUseCase,
) : ViewModel() {
  private val _uiState = MutableStateFlow<SplashUiState>(SplashUiState.Loading)
  val uiState: StateFlow<SplashUiState> = _uiState.asStateFlow()

  init {
    load()
  }

  /** Re-runs the startup resolution after a failure. No-op while already loading. */
  fun retry() {
    // Blocks a second concurrent resolution while one is in flight. Both Ready and Error pass this
    // check.
    if (_uiState.value is SplashUiState.Loading) return
    load()
  }

  private fun load() {
    // Set synchronously before launching, so retry's guard sees Loading immediately, even before
    // the coroutine has run.
    _uiState.value = SplashUiState.Loading
    // Runs in viewModelScope, so an unfinished resolution is cancelled and never writes once the
    // view model is cleared.
    viewModelScope.launch {
      _uiState.value =
        when (val result = resolveStartDestination()) {
          is AppResult.Success -> SplashUiState.Ready(result.data)
          is AppResult.Failure -> SplashUiState.Error(ErrorMessageMapper.toUiText(result.error))
        }
    }
  }
}
