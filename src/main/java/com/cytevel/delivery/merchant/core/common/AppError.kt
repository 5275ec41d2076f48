package com.cytevel.delivery.merchant.core.common

import kotlinx.serialization.json.JsonElement

sealed class AppError {
    /** A non-2xx response; [code] is the body's `error_code`, [errors] its field errors. */
    data class Http(
        val status: Int,
        val code: String?,
        val message: String? = null,
        val errors: Map<String, List<String>> = emptyMap(),
        val data: JsonElement? = null,
        val retryAfterSeconds: Long? = null,
    ) : AppError()

    data object NoConnection : AppError()

    data object Unreachable : AppError()

    data object Timeout : AppError()

    data class Unexpected(val cause: Throwable) : AppError()
}
