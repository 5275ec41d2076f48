/*
 * Wraps SettingsViewModel.testSound as a no-argument function, with one call per invoke.
 */
package com.cytevel.delivery.merchant.feature.settings

private class TestSoundRef(private val viewModel: SettingsViewModel) : Function0<Unit> {
    override fun invoke() {
        viewModel.testSound()
    }
}
