/*
 * Exposes setRingWhenSilent as a Function1 of Boolean, handing each value directly to the view
 * model.
 */
package com.cytevel.delivery.merchant.feature.settings

private class SetRingWhenSilentRef(private val viewModel: SettingsViewModel) : Function1<Boolean, Unit> {
    override fun invoke(enabled: Boolean) {
        viewModel.setRingWhenSilent(enabled)
    }
}
