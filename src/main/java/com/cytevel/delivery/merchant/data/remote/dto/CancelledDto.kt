/*
 * Maps a cancellation record to and from JSON, using snake_case keys for the multi-word fields.
 */
package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let absent keys decode to an empty order number or nulls.
 */
@Serializable
data class CancelledDto(
    @SerialName("order_number") val orderNumber: String = "",
    @SerialName("cancelled_at") val cancelledAt: String? = null,
    @SerialName("cancelled_by_role") val cancelledByRole: String? = null,
    val reason: String? = null,
)
