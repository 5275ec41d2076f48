package com.cytevel.delivery.merchant.feature.settings

/**
 * Passes the new vibrate switch value straight to the view model.
 */
private class SetVibrateRef(private val viewModel: SettingsViewModel) : Function1<kotlin.Boolean, kotlin.Unit> {
      override fun invoke(p0: kotlin.Boolean) {
        viewModel.setVibrate(p0)
      }
    }
