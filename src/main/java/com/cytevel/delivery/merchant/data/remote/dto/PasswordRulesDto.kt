/*
 * Holds the server's minimum password length, using the local Validators minimum when min_length
 * is absent from the payload.
 */
package com.cytevel.delivery.merchant.data.remote.dto

import com.cytevel.delivery.merchant.core.utils.Validators
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PasswordRulesDto(
    @SerialName("min_length") val minLength: Int = Validators.PASSWORD_MIN_LENGTH,
)
