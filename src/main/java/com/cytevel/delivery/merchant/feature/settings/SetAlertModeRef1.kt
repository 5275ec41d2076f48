package com.cytevel.delivery.merchant.feature.settings

/**
 * Passes the selected alert mode straight to the view model; it adds no logic of its own.
 */
private class SetAlertModeRef1(private val viewModel: SettingsViewModel) : Function1<com.cytevel.delivery.merchant.core.datastore.OrderAlertMode, kotlin.Unit> {
              override fun invoke(p0: com.cytevel.delivery.merchant.core.datastore.OrderAlertMode) {
                viewModel.setAlertMode(p0)
              }
            }
