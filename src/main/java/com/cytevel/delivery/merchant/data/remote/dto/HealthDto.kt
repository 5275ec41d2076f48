package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Health status payload.
 *
 * `supported_locales` is the snake_case field name on the wire, mapped via
 * [SerialName].
 */
@Serializable
data class HealthDto(
    val status: String,
    val app: String? = null,
    val env: String? = null,
    val version: String? = null,
    val locale: String? = null,
    @SerialName("supported_locales")
    val supportedLocales: List<String> = emptyList(),
    val time: String? = null,
)
