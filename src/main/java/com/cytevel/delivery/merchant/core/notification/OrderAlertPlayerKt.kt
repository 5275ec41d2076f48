@file:JvmName("OrderAlertPlayerKt")

package com.cytevel.delivery.merchant.core.notification

import android.media.AudioManager

/**
 * Resolves what the merchant should actually hear/feel for an alert: nothing if alerts are blocked;
 * with [ringWhenSilent] always sound, plus vibration when [vibrateEnabled]; otherwise silent mode gives
 * nothing, vibrate mode gives vibration only when [vibrateEnabled], and normal mode gives sound (plus
 * vibration when [vibrateEnabled]).
 */
internal fun resolveAlertOutput(
    notificationsAllowed: Boolean,
    ringerMode: Int,
    vibrateEnabled: Boolean,
    ringWhenSilent: Boolean = false,
): AlertOutput = when {
    !notificationsAllowed -> AlertOutput.NONE
    // The override sits above the ringer checks, so it beats silent and vibrate modes but never
    // blocked alerts.
    ringWhenSilent -> if (vibrateEnabled) AlertOutput.SOUND_AND_VIBRATE else AlertOutput.SOUND
    ringerMode == AudioManager.RINGER_MODE_SILENT -> AlertOutput.NONE
    // In vibrate mode with vibration off, the result is NONE, for example.
    ringerMode == AudioManager.RINGER_MODE_VIBRATE ->
        if (vibrateEnabled) AlertOutput.VIBRATE else AlertOutput.NONE
    else -> if (vibrateEnabled) AlertOutput.SOUND_AND_VIBRATE else AlertOutput.SOUND
}
