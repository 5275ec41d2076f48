package com.cytevel.delivery.merchant.feature.settings

/**
 * Same forwarding as SetAlertModeRef1: the selected mode goes straight to the view model.
 */
private class SetAlertModeRef2(private val viewModel: SettingsViewModel) : Function1<com.cytevel.delivery.merchant.core.datastore.OrderAlertMode, kotlin.Unit> {
              override fun invoke(p0: com.cytevel.delivery.merchant.core.datastore.OrderAlertMode) {
                viewModel.setAlertMode(p0)
              }
            }
