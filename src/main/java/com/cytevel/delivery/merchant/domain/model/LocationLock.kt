package com.cytevel.delivery.merchant.domain.model

/** Whether the location may be edited, and if not, why. */
data class LocationLock(
    val editable: Boolean,
    val reason: LocationLockReason?,
    val activeOrders: Int,
)
