/*
 * Serializes a single availability flag under the JSON key is_available.
 */
package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ToggleAvailabilityRequestDto(
    @SerialName("is_available")
    val isAvailable: Boolean,
)
