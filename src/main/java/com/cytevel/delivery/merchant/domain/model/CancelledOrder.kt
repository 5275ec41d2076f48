/*
 * Records a cancelled order's number; the cancellation time (kept as a string), the canceller's
 * role and the reason may each be null.
 */
package com.cytevel.delivery.merchant.domain.model

data class CancelledOrder(
    val orderNumber: String,
    val cancelledAt: String?,
    val cancelledByRole: String?,
    val reason: String?,
)
