/*
 * Decodes whether a location change is allowed, and why not.
 */
package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent fields decode as editable with no active orders.
 */
@Serializable
data class LocationChangeDto(
    val editable: Boolean = true,
    @SerialName("locked_reason") val lockedReason: String? = null,
    @SerialName("active_orders") val activeOrders: Int = 0,
)
