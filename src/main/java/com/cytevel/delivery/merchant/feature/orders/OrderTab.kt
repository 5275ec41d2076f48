/*
 * Defines the order list sub-tabs, each with a label string resource, and decides which tab an
 * order belongs to from its status alone. Four tabs match one exact status, ON_THE_WAY uses the
 * status's isOnTheWay flag, and HISTORY uses isTerminal.
 */
package com.cytevel.delivery.merchant.feature.orders

import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.domain.model.Order
import com.cytevel.delivery.merchant.domain.model.OrderStatus

/** The order sub-tabs. */
enum class OrderTab(
    val labelRes: Int,
) {
    NEW(R.string.orders_tab_new),
    ACCEPTED(R.string.orders_tab_accepted),
    PREPARING(R.string.orders_tab_preparing),
    READY(R.string.orders_tab_ready),
    ON_THE_WAY(R.string.orders_tab_on_the_way),
    HISTORY(R.string.orders_tab_history),
    ;

    /** Whether [order] belongs to this tab. History matches every terminal status. */
    fun matches(order: Order): Boolean = when (this) {
        // Tab names differ from status names here: NEW shows PENDING orders and ACCEPTED shows
        // CONFIRMED orders.
        NEW -> order.status == OrderStatus.PENDING
        ACCEPTED -> order.status == OrderStatus.CONFIRMED
        PREPARING -> order.status == OrderStatus.PREPARING
        READY -> order.status == OrderStatus.READY_FOR_PICKUP
        ON_THE_WAY -> order.status.isOnTheWay
        HISTORY -> order.status.isTerminal
    }
}
