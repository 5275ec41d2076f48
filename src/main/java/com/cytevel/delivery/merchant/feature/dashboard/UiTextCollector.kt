/*
 * Adapts a plain UiText callback into a FlowCollector, so each emitted UiText reaches onUiText in
 * arrival order.
 */
package com.cytevel.delivery.merchant.feature.dashboard

import com.cytevel.delivery.merchant.core.common.UiText

import kotlinx.coroutines.flow.FlowCollector

private class UiTextCollector(
    private val onUiText: (UiText) -> Unit,
) : FlowCollector<UiText> {
    override suspend fun emit(value: UiText) {
        onUiText(value)
    }
}
