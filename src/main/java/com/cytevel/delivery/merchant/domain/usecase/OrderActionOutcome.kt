package com.cytevel.delivery.merchant.domain.usecase

import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.domain.model.Order

/**
 * Translated outcome of one status action.
 */
sealed interface OrderActionOutcome {
    /** The transition applied; [order] is the new state. */
    data class Done(val order: Order, val message: UiText) : OrderActionOutcome

    /**
     * The server refused the transition as invalid or forbidden for the order's current state.
     * [latest] is the freshly loaded order, or null if it could not be loaded.
     */
    data class Stale(val latest: Order?, val message: UiText) : OrderActionOutcome

    /** Any other failure. */
    data class Failed(val message: UiText) : OrderActionOutcome
}
