/*
 * Service area option; a null coordinate or radius makes ServiceAreaMatcher.match skip it.
 */
package com.cytevel.delivery.merchant.domain.model

data class ServiceAreaOption(
    val id: String,
    val name: String,
    val latitude: Double?,
    val longitude: Double?,
    val radiusKm: Double?,
)
