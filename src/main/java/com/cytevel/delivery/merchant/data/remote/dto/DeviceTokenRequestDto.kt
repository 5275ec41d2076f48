/*
 * Serializable request body that carries a device token, with the platform defaulting to android.
 */
package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The optional deviceName is serialized under the key device_name.
 */
@Serializable
data class DeviceTokenRequestDto(
    val token: String,
    val platform: String = "android",
    @SerialName("device_name") val deviceName: String? = null
)
