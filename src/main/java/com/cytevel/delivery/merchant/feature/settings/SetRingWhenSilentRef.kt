package com.cytevel.delivery.merchant.feature.settings

/**
 * Passes the ring-when-silent switch value straight to the view model.
 */
private class SetRingWhenSilentRef(private val viewModel: SettingsViewModel) : Function1<kotlin.Boolean, kotlin.Unit> {
      override fun invoke(p0: kotlin.Boolean) {
        viewModel.setRingWhenSilent(p0)
      }
    }
