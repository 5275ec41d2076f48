package com.cytevel.delivery.merchant.core.notification

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import androidx.core.content.getSystemService
import com.cytevel.delivery.merchant.R
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Plays the merchant's incoming-order alert: the bundled `new_order` clip (falling back to the default
 * notification ringtone), and optional vibration.
 *
 * - [play] starts it once, or on a loop (every [REPEAT_INTERVAL_MS]) when `repeat` is true, capped at
 *   [MAX_REPEAT_MS] so a forgotten alert can't buzz forever.
 * - [stop] cancels any loop and releases the player.
 *
 * Respects the real ringer mode, failing soft: silent → no sound and, unless [play]'s `ringWhenSilent`
 * override is set, no vibration either. The override is for explicit "ring me even if my phone is on
 * silent" flows. The repeat loop is tied to the app-scoped [scope], surviving UI navigation.
 */
@Singleton
class OrderAlertPlayer @Inject constructor(
    @ApplicationContext private val context: Context,
    private val notifications: OrderNotifications,
    private val scope: CoroutineScope,
) {
    /**
     * The current clip's player. It is replaced on every sound and cleared by release or
     * completion.
     */
    private var player: MediaPlayer? = null
    /**
     * Only one ringing loop exists at a time. play cancels the previous loop before it stores a
     * new one.
     */
    private var job: Job? = null
    /** Audio usage for the current play — alarm (bypasses a silent ringer) when overriding, else notification event. */
    private var usage: Int = AudioAttributes.USAGE_NOTIFICATION_EVENT

    /** Whether a repeating loop is currently running. */
    val isPlaying: Boolean get() = job?.isActive == true

    /**
     * Starts the alert. [repeat] keeps re-ringing every [REPEAT_INTERVAL_MS] until [stop] or
     * [MAX_REPEAT_MS]. [vibrate] adds a short vibration pattern. [ringWhenSilent] overrides the silent-phone
     * guard — sound even in silent mode (vibration too honours [vibrate]). Re-calling replaces the loop.
     */
    @Synchronized
    fun play(
        repeat: Boolean,
        vibrate: Boolean,
        ringWhenSilent: Boolean,
    ) {
        val audio = context.getSystemService<AudioManager>()
        // If AudioManager is unavailable, the ringer is treated as normal.
        val ringerMode = audio?.ringerMode ?: AudioManager.RINGER_MODE_NORMAL
        val output = resolveAlertOutput(
            notificationsAllowed = notifications.newOrderAlertsAllowed(),
            ringerMode = ringerMode,
            vibrateEnabled = vibrate,
            ringWhenSilent = ringWhenSilent,
        )
        // When nothing should play, this returns before the cancel below, so an already running
        // loop keeps going.
        if (output == AlertOutput.NONE) return

        // Loud playback must punch through Silent/DND like an alarm — but only in the explicit override
        // flows, so an ordinary order alert still respects the ringer. The stream volume is left untouched.
        usage = if (ringWhenSilent) AudioAttributes.USAGE_ALARM else AudioAttributes.USAGE_NOTIFICATION_EVENT
        // Cancel first so a re-call replaces the old loop rather than adding a second one.
        job?.cancel()
        job = scope.launch {
            // With repeat, rings happen at 0s, about 4s, about 8s and so on. The elapsed check
            // runs after each delay, so there are at most about 150 rings (600000 / 4000).
            val startedAt = System.currentTimeMillis()
            do {
                // MediaPlayer and the vibrator are driven from the main thread while the loop
                // waits off it.
                withContext(Dispatchers.Main) { playOnce(output) }
                // Breaking before the delay ends a one-shot job right after the first ring, so
                // isPlaying drops to false at once.
                if (!repeat) break
                delay(REPEAT_INTERVAL_MS)
            } while (isActive && System.currentTimeMillis() - startedAt < MAX_REPEAT_MS)
        }
    }

    /** Stops the alert and releases the player. */
    @Synchronized
    fun stop() {
        job?.cancel()
        job = null
        releasePlayer()
    }

    /** Plays the clip and/or the vibration pattern once, per the resolved [output] (called on the main thread). */
    internal fun playOnce(output: AlertOutput) {
        if (output == AlertOutput.SOUND || output == AlertOutput.SOUND_AND_VIBRATE) playSound()
        if (output == AlertOutput.VIBRATE || output == AlertOutput.SOUND_AND_VIBRATE) vibrate()
    }

    private fun playSound() {
        // Drops the previous repeat's player so clips never overlap or leak.
        releasePlayer()
        val clip = Uri.parse("android.resource://${context.packageName}/${R.raw.new_order}")
        // The bundled clip is tried first. listOfNotNull drops a null default-ringtone URI.
        val sources = listOfNotNull(clip, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        // The first source that starts wins. If every source fails, the player stays null and only
        // vibration, if any, happens.
        player = sources.firstNotNullOfOrNull { uri ->
            runCatching { start(uri) }.getOrNull()
        }
    }

    /**
     * On any failure the half-built player is released, then the error is rethrown so the caller's
     * runCatching moves on to the next source.
     */
    private fun start(uri: Uri): MediaPlayer = MediaPlayer().apply {
        try {
            // Attributes must be set before prepare, or the usage has no effect.
            setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(usage)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build(),
            )
            setDataSource(context, uri)
            // The field is cleared only if it still points to this player, so a newer clip is
            // never dropped.
            setOnCompletionListener {
                it.release()
                if (player == it) player = null
            }
            prepare()
            start()
        } catch (e: Exception) {
            release()
            throw e
        }
    }

    private fun releasePlayer() {
        // Release errors are swallowed so stop and the next sound always proceed.
        runCatching { player?.release() }
        player = null
    }

    private fun vibrate() {
        // From Android 12 (S), the vibrator is obtained through VibratorManager.
        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            context.getSystemService<VibratorManager>()?.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            context.getSystemService<Vibrator>()
        } ?: return
        // Devices without a vibrator skip it. The pattern below lasts 1s and -1 means it does not
        // repeat.
        if (!vibrator.hasVibrator()) return
        // [silent, buzz, silent, buzz]
        vibrator.vibrate(VibrationEffect.createWaveform(longArrayOf(0, 400, 200, 400), -1))
    }

    companion object {
        /** Time gap between repeats while ringing. */
        const val REPEAT_INTERVAL_MS = 4_000L

        /** How long a repeating alert rings before giving up (10 minutes). */
        const val MAX_REPEAT_MS = 10 * 60_000L
    }
}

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
