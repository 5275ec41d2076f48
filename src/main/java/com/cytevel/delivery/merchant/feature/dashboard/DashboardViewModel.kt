package com.cytevel.delivery.merchant.feature.dashboard

import com.cytevel.delivery.merchant.domain.model.Order
import com.cytevel.delivery.merchant.domain.model.OrderStatus

/**
 * Counts orders per status; an empty list gives all zeros, and other statuses are ignored.
 */
fun List<Order>.toCounts(): OrderCounts {
    val pendingRes = count { it.status == OrderStatus.PENDING }
    val confirmed = count { it.status == OrderStatus.CONFIRMED }
    val preparing = count { it.status == OrderStatus.PREPARING }
    val readyPickup = count { it.status == OrderStatus.READY_FOR_PICKUP }
    // This count can span several statuses.
    val onTheWay = count { it.status.isOnTheWay() }
    return OrderCounts(pendingRes, confirmed, preparing, readyPickup, onTheWay)
}
