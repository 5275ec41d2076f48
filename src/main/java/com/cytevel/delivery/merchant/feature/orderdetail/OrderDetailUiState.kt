package com.cytevel.delivery.merchant.feature.orderdetail

import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.domain.model.AvailableOrderAction
import com.cytevel.delivery.merchant.domain.model.Order
import com.cytevel.delivery.merchant.domain.model.OrderAction
import com.cytevel.delivery.merchant.domain.model.User

/**
 * Defaults describe the first load: isLoading is true and order is null, so progress shows instead
 * of an empty or error state. A null user hides settlement.
 */
data class OrderDetailUiState(
    val order: Order? = null,
    val user: User? = null,
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val error: UiText? = null,
    /** The actions available for the order. */
    val actions: List<AvailableOrderAction> = emptyList(),
    /** The action awaiting confirmation, if any. */
    val pendingAction: OrderAction? = null,
    /** Whether the detail is shown in offline mode. */
    val isOffline: Boolean = false,
) {
    /** Settlement is shown only when the order has one and the user can see finance. */
    val showSettlement: Boolean get() = user?.canSeeFinance == true && order?.settlement != null
}
