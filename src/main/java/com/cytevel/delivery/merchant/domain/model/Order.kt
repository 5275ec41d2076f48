package com.cytevel.delivery.merchant.domain.model

import java.time.OffsetDateTime

/**
 * The order as the merchant console uses it.
 *
 * [availableActions] holds the raw status values the server allows this order
 * to move to; [timestamps] keeps the raw per-event times keyed by name.
 */
data class Order(
    val id: String,
    val number: String,
    val status: OrderStatus,
    val statusLabel: String?,
    val paymentStatus: String,
    val paymentMethod: String,
    val paymentMethodLabel: String?,
    val customerName: String?,
    val customerPhone: String?,
    val deliveryAddress: DeliveryAddress?,
    val items: List<OrderItem>,
    val pricing: Pricing,
    val settlement: Settlement?,
    val estimatedPrepMinutes: Int?,
    val customerNote: String?,
    val cancelReason: String?,
    val cancelledByRole: String?,
    val rider: RiderInfo?,
    val history: List<StatusChange>,
    val availableActions: Set<String>,
    val placedAt: OffsetDateTime?,
    val timestamps: Map<String, OffsetDateTime?>,
) {
    /**
     * Counts units, not lines: two lines with quantities 2 and 3 give 5.
     */
    val itemCount: Int get() = items.sumOf { it.quantity }

    /** Any method other than cash has to be paid before the order is prepared. */
    val requiresPrepayment: Boolean get() = paymentMethod != METHOD_CASH

    /**
     * Exact, case-sensitive match; any other payment status string counts as unpaid.
     */
    val isPaid: Boolean get() = paymentStatus == PAYMENT_PAID

    /** Accepted-but-unpaid: confirm is allowed, prepare must wait for payment. */
    val awaitingPayment: Boolean get() = requiresPrepayment && !isPaid

    companion object {
        /**
         * Any method string that is not exactly this, even an unknown one, requires prepayment.
         */
        const val METHOD_CASH = "cash"
        const val PAYMENT_PAID = "paid"
    }
}
