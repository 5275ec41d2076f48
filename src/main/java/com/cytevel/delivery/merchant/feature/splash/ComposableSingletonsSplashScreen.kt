/*
 * Supplies fixed composable lambdas for the splash feature: a retry-button label, and
 * SplashContent rendered once in the loading state and once in the error state. Both SplashContent
 * lambdas pass an empty onRetry, so their retry action does nothing.
 */
package com.cytevel.delivery.merchant.feature.splash

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.common.UiText

/**
 * The error lambda uses a string-resource UiText as its message rather than any value from the
 * view model.
 */
internal object ComposableSingletonsSplashScreen {
  /** Label of the retry button. */
  internal val retryButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.common_retry))
  }

  /** Splash content in the loading state. */
  internal val loadingContent: @Composable () -> Unit = {
    SplashContent(
      state = SplashUiState.Loading,
      onRetry = {},
    )
  }

  /** Splash content in the error state. */
  internal val errorContent: @Composable () -> Unit = {
    SplashContent(
      state = SplashUiState.Error(message = UiText.Res(R.string.error_unreachable)),
      onRetry = {},
    )
  }
}
