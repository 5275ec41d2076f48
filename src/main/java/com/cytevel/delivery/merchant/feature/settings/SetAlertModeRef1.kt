/*
 * Wraps a SettingsViewModel as a one-argument function that passes each OrderAlertMode it receives
 * to setAlertMode.
 */
package com.cytevel.delivery.merchant.feature.settings

import com.cytevel.delivery.merchant.core.datastore.OrderAlertMode

private class SetAlertModeRef1(private val viewModel: SettingsViewModel) : Function1<OrderAlertMode, Unit> {
    override fun invoke(mode: OrderAlertMode) {
        viewModel.setAlertMode(mode)
    }
}
