/*
 * Holds registration options decoded from JSON by kotlinx.serialization, with defaults so that
 * absent keys still decode.
 */
package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RegisterOptionsDto(
    @SerialName("service_areas") val serviceAreas: List<ServiceAreaOptionDto> = emptyList(),
    @SerialName("password_rules") val passwordRules: PasswordRulesDto? = null
)
