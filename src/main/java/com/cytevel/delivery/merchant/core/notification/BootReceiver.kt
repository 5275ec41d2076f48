package com.cytevel.delivery.merchant.core.notification

import android.content.Context
import android.content.Intent
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** After a reboot or an app update, starts the background alert service again if it should run. */
@AndroidEntryPoint
class BootReceiver : Hilt_BootReceiver() {

    @Inject lateinit var controller: OrderAlertServiceController

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action != Intent.ACTION_BOOT_COMPLETED && intent.action != Intent.ACTION_MY_PACKAGE_REPLACED) return
        // sync() reads the stores, so the broadcast is kept alive until it is done.
        val pending = goAsync()
        CoroutineScope(Dispatchers.Default).launch {
            try {
                controller.sync()
            } finally {
                pending?.finish()
            }
        }
    }
}
