package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One schedule row; null times are omitted, as for a closed day. */
@Serializable
data class BusinessHourInputDto(
    @SerialName("day_of_week") val dayOfWeek: Int,
    @SerialName("is_closed") val isClosed: Boolean,
    @SerialName("opens_at") val opensAt: String? = null,
    @SerialName("closes_at") val closesAt: String? = null,
)
