/*
 * Supplies the pause-or-dispose callback for a lifecycle resume/pause effect, holding the effect
 * scope it belongs to and treating that scope as a LifecycleOwner.
 */
package com.cytevel.delivery.merchant.feature.dashboard

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

private class PauseOrDisposeEffect(
    private val scope: LifecycleResumePauseEffectScope,
) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
        val owner = scope as LifecycleOwner
    }
}
