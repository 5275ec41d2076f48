/*
 * Table tests for resolveAlertOutput, which picks sound, vibration, both or neither from four
 * inputs: whether alerts are allowed, the AudioManager ringer mode, the vibrate setting and a
 * ring-when-silent override.
 */
package com.cytevel.delivery.merchant.core.notification

import android.media.AudioManager.RINGER_MODE_NORMAL
import android.media.AudioManager.RINGER_MODE_SILENT
import android.media.AudioManager.RINGER_MODE_VIBRATE
import com.cytevel.delivery.merchant.core.notification.AlertOutput.NONE
import com.cytevel.delivery.merchant.core.notification.AlertOutput.SOUND
import com.cytevel.delivery.merchant.core.notification.AlertOutput.SOUND_AND_VIBRATE
import com.cytevel.delivery.merchant.core.notification.AlertOutput.VIBRATE
import org.junit.Assert.assertEquals
import org.junit.Test

class AlertRulesTest {
    /**
     * The defaults are the ordinary loud case, so each assertion names only the inputs it changes.
     */
    private fun out(allowed: Boolean = true, ringer: Int = RINGER_MODE_NORMAL, vibrate: Boolean = true, override: Boolean = false) =
        resolveAlertOutput(allowed, ringer, vibrate, override)

    @Test
    fun blockedAlertsStaySilentEvenWithTheOverride() {
        // Blocked alerts give NONE even when the override is set.
        assertEquals(NONE, out(allowed = false, override = true))
    }

    @Test
    fun theRingerModeDecidesUnlessRingWhenSilentOverridesIt() {
        assertEquals(SOUND_AND_VIBRATE, out())
        assertEquals(SOUND, out(vibrate = false))
        assertEquals(VIBRATE, out(ringer = RINGER_MODE_VIBRATE))
        assertEquals(NONE, out(ringer = RINGER_MODE_VIBRATE, vibrate = false))
        assertEquals(NONE, out(ringer = RINGER_MODE_SILENT))
        assertEquals(SOUND_AND_VIBRATE, out(ringer = RINGER_MODE_SILENT, override = true))
        // With the override, a vibrate-mode ringer still sounds, and vibration then follows only
        // the vibrate setting.
        assertEquals(SOUND, out(ringer = RINGER_MODE_VIBRATE, vibrate = false, override = true))
    }
}
