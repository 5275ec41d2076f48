package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A service area offered at registration; areas without a centre or radius are never matched. */
@Serializable
data class ServiceAreaOptionDto(
    val id: String,
    val name: String? = null,
    val code: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    @SerialName("radius_km") val radiusKm: Double? = null,
)
