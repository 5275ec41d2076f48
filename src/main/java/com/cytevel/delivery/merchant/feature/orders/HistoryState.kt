package com.cytevel.delivery.merchant.feature.orders

import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.domain.model.Order
import java.time.LocalDate

/** History-tab paging and filter/date state. */
data class HistoryState(
    val filter: HistoryFilter = HistoryFilter.ALL,
    val date: LocalDate? = null,
    val items: List<Order> = emptyList(),
    val page: Int = 0,
    val hasNext: Boolean = true,
    val isLoading: Boolean = false,
    val error: UiText? = null,
)
