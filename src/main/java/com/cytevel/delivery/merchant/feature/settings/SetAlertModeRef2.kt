/*
 * Adapts SettingsViewModel.setAlertMode to a Function1 value, so each invoke hands its mode
 * straight to the view model.
 */
package com.cytevel.delivery.merchant.feature.settings

import com.cytevel.delivery.merchant.core.datastore.OrderAlertMode

private class SetAlertModeRef2(private val viewModel: SettingsViewModel) : Function1<OrderAlertMode, Unit> {
    override fun invoke(mode: OrderAlertMode) {
        viewModel.setAlertMode(mode)
    }
}
