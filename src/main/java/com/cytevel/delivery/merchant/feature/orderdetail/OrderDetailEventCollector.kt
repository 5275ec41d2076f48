package com.cytevel.delivery.merchant.feature.orderdetail

import com.cytevel.delivery.merchant.core.common.UiText
import kotlinx.coroutines.flow.FlowCollector

/** Adapts a one-shot event lambda to a [FlowCollector]. */
internal class OrderDetailEventCollector(
    private val onEvent: (UiText) -> Unit,
) : FlowCollector<UiText> {
    /**
     * The lambda is not suspending, so each value is handed over at once and emit never suspends.
     */
    override suspend fun emit(value: UiText) = onEvent(value)
}
