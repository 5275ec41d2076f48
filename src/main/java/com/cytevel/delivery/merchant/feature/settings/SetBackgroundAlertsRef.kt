/*
 * Turns setBackgroundAlerts into a Boolean-taking function whose invoke passes the flag through
 * unchanged.
 */
package com.cytevel.delivery.merchant.feature.settings

private class SetBackgroundAlertsRef(private val viewModel: SettingsViewModel) : Function1<Boolean, Unit> {
    override fun invoke(enabled: Boolean) {
        viewModel.setBackgroundAlerts(enabled)
    }
}
