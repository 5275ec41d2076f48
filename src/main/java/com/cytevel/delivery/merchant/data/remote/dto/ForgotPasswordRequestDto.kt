package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.Serializable

/** Forgot-password request body. */
@Serializable
data class ForgotPasswordRequestDto(
    val email: String,
)
