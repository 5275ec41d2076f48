/*
 * Maps each History filter choice to the order status it selects and to its label string resource.
 */
package com.cytevel.delivery.merchant.feature.orders

import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.domain.model.OrderStatus

/** The History tab's status filter. */
enum class HistoryFilter(
    val status: OrderStatus?,
    val labelRes: Int,
) {
    /**
     * ALL is the only entry with a null status.
     */
    ALL(null, R.string.orders_history_all),
    DELIVERED(OrderStatus.DELIVERED, R.string.orders_history_delivered),
    CANCELLED(OrderStatus.CANCELLED, R.string.orders_history_cancelled),
}
