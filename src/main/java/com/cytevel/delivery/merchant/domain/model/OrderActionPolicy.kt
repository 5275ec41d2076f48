package com.cytevel.delivery.merchant.domain.model

object OrderActionPolicy {

    /**
     * Returns the actions the server allows for [order] and [user] may perform,
     * each marked with the reason it is currently blocked, if any.
     * [restaurantOpen] and [online] are client-local facts; a null
     * [restaurantOpen] means the state is unknown and is treated as open.
     */
    fun actionsFor(
        order: Order,
        user: User?,
        restaurantOpen: Boolean?,
        online: Boolean,
    ): List<AvailableOrderAction> {
        if (user == null) return emptyList()
        // Result order follows the enum declaration, not the server's set.
        return OrderAction.entries.mapNotNull { action ->
            val serverAllows = action.targetStatus.apiValue in order.availableActions
            // Actions the server does not offer, or the user lacks permission for, are dropped
            // rather than returned as blocked.
            if (!serverAllows || !user.can(action.permission)) return@mapNotNull null
            // OFFLINE wins over every other reason; each action reports at most one reason.
            val blocked = when {
                !online -> BlockedReason.OFFLINE
                // A closed restaurant only blocks confirming orders.
                action == OrderAction.CONFIRM && restaurantOpen == false -> BlockedReason.RESTAURANT_CLOSED
                // Never start preparing an order that still awaits payment.
                action == OrderAction.START_PREPARING && order.awaitingPayment -> BlockedReason.AWAITING_PAYMENT
                else -> null
            }
            AvailableOrderAction(action, blocked)
        }
    }
}
