package com.cytevel.delivery.merchant.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** Best-effort decoding of a standard error envelope. */
@Serializable
data class ApiErrorBody(
    val success: Boolean = false,
    val message: String? = null,
    @SerialName("error_code") val errorCode: String? = null,
    val errors: Map<String, List<String>>? = null,
    val data: JsonElement? = null,
)
