package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.Serializable

/** Null fields are omitted from the request. */
@Serializable
data class UpdateUserProfileRequestDto(
    val name: String? = null,
    val email: String? = null,
    val phone: String? = null,
)
