package com.cytevel.delivery.merchant.core.notification

import android.content.Context
import android.content.Intent
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** Handles the new-order notification's stop-sound action (and its dismissal): silences the alert. */
@AndroidEntryPoint
class AlertActionReceiver : Hilt_AlertActionReceiver() {

    @Inject lateinit var alertCenter: OrderAlertCenter

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action == "com.cytevel.delivery.merchant.action.STOP_SOUND") alertCenter.acknowledge()
    }
}
