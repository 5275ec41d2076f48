/*
 * Holds login credentials for serialization with kotlinx.serialization.
 */
package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * deviceName is optional, defaults to null, and uses the serialized key device_name.
 */
@Serializable
data class LoginRequestDto(
    val login: String,
    val password: String,
    @SerialName(value = "device_name")
    val deviceName: String? = null
)
