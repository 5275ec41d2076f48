/*
 * Startup screen states: loading, ready with a resolved StartDestination, or failed with a message
 * to show.
 */
package com.cytevel.delivery.merchant.feature.splash

import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.domain.usecase.StartDestination

/** Presentation state of the splash / startup-routing screen. */
internal sealed interface SplashUiState {
  /**
   * Initial state; SplashViewModel.retry ignores calls made while in it.
   */
  data object Loading : SplashUiState

  data class Ready(val destination: StartDestination) : SplashUiState

  /**
   * Holds a UiText, not a String, so turning it into text is left to whoever renders it.
   */
  data class Error(val message: UiText) : SplashUiState
}
