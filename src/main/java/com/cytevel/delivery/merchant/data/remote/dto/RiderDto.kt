/*
 * Carries rider contact, vehicle and assignment status decoded from JSON, mapping snake_case keys
 * onto camelCase properties.
 */
package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each field defaults to null, so absent keys decode without error.
 */
@Serializable
data class RiderDto(
    val name: String? = null,
    val phone: String? = null,
    @SerialName("vehicle_type") val vehicleType: String? = null,
    @SerialName("vehicle_plate") val vehiclePlate: String? = null,
    @SerialName("assignment_status") val assignmentStatus: String? = null,
)
