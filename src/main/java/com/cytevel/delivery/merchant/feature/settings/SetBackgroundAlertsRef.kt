package com.cytevel.delivery.merchant.feature.settings

/**
 * Passes the background-alerts switch value straight to the view model.
 */
private class SetBackgroundAlertsRef(private val viewModel: SettingsViewModel) : Function1<kotlin.Boolean, kotlin.Unit> {
      override fun invoke(p0: kotlin.Boolean) {
        viewModel.setBackgroundAlerts(p0)
      }
    }
