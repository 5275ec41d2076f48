package com.cytevel.delivery.merchant.domain.model

/** The four things a merchant can do to an order, each with its target status and required permission. */
enum class OrderAction(val targetStatus: OrderStatus, val permission: String) {
    CONFIRM(OrderStatus.CONFIRMED, Permissions.ORDER_CONFIRM),

    /**
     * START_PREPARING and MARK_READY share one permission, so holding it grants both.
     */
    START_PREPARING(OrderStatus.PREPARING, Permissions.ORDER_UPDATE_STATUS),

    MARK_READY(OrderStatus.READY_FOR_PICKUP, Permissions.ORDER_UPDATE_STATUS),

    CANCEL(OrderStatus.CANCELLED, Permissions.ORDER_CANCEL);
}
