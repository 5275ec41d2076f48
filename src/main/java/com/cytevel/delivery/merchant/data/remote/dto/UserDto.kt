package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The signed-in user; also cached as "me". */
@Serializable
data class UserDto(
    val id: String,
    val name: String = "",
    val email: String? = null,
    val phone: String? = null,
    @SerialName("avatar_url") val avatarUrl: String? = null,
    val locale: String? = null,
    val roles: List<String> = emptyList(),
    val permissions: List<String> = emptyList(),
)
