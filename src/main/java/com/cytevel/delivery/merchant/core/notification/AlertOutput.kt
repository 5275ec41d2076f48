package com.cytevel.delivery.merchant.core.notification

/** What one new-order alert does: nothing, sound, vibration, or both. */
enum class AlertOutput {
    NONE,
    SOUND,
    VIBRATE,
    SOUND_AND_VIBRATE,
}
