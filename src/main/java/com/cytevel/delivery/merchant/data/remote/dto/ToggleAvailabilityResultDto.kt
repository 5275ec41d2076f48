package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Response of a menu item availability toggle */
@Serializable
data class ToggleAvailabilityResultDto(
    val id: String,
    @SerialName("is_available")  val isAvailable: Boolean,
    @SerialName("is_orderable")  val isOrderable: Boolean,
)
