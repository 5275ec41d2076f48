/*
 * Serializable wrapper holding one required device token string under the key token.
 */
package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class DeviceTokenDeleteDto(
    val token: String
)
