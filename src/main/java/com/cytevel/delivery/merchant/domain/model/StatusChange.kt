/*
 * Records one order status transition; only the new status is required and typed.
 */
package com.cytevel.delivery.merchant.domain.model

import java.time.OffsetDateTime

data class StatusChange(
    val from: String?,
    val to: OrderStatus,
    val byRole: String?,
    val note: String?,
    val at: OffsetDateTime?,
)
