/*
 * Carries a rider's name, phone, vehicle and assignment status, each nullable.
 */
package com.cytevel.delivery.merchant.domain.model

data class RiderInfo(
    val name: String?,
    val phone: String?,
    val vehicleType: String?,
    val vehiclePlate: String?,
    val assignmentStatus: String?,
)
