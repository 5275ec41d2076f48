/*
 * Bundles the service-area choices with a minimum password length for registration.
 */
package com.cytevel.delivery.merchant.domain.model

data class RegisterOptions(
    val serviceAreas: List<ServiceAreaOption>,
    val passwordMinLength: Int
)
