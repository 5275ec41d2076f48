package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StaffDto(
    val id: String,
    val name: String = "",
    val email: String? = null,
    val phone: String? = null,
    val role: String = "",
    @SerialName("is_active") val isActive: Boolean = true,
)
