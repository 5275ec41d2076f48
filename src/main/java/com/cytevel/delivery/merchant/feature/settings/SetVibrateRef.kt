/*
 * Forwards each Boolean given to invoke on to SettingsViewModel.setVibrate.
 */
package com.cytevel.delivery.merchant.feature.settings

private class SetVibrateRef(private val viewModel: SettingsViewModel) : Function1<Boolean, Unit> {
    override fun invoke(enabled: Boolean) {
        viewModel.setVibrate(enabled)
    }
}
