package com.cytevel.delivery.merchant.feature.orders

import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.domain.model.Order

/** The New Orders screen's screen-level state. */
data class OrdersUiState(
    val selectedTab: OrderTab = OrderTab.NEW,
    /** null until the active feed has been loaded. */
    val active: List<Order>? = null,
    val rows: Map<OrderTab, List<OrderRow>> = emptyMap(),
    val counts: Map<OrderTab, Int> = emptyMap(),
    val isRefreshing: Boolean = false,
    val loadError: UiText? = null,
    val isOffline: Boolean = false,
    val inFlight: Set<String> = emptySet(),
    val hasUnacknowledgedAlert: Boolean = false,
    val history: HistoryState = HistoryState(),
)
