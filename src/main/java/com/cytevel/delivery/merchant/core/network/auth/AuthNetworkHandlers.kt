package com.cytevel.delivery.merchant.core.network.auth

import com.cytevel.delivery.merchant.core.network.ApiErrorBody
import kotlinx.serialization.json.Json
import okhttp3.Request
import okhttp3.Response

private const val BEARER_PREFIX = "Bearer "

/**
 * Caps the peeked error body at 16 KiB; a longer body is cut off, fails to parse and yields null.
 */
private const val ERROR_PEEK_BYTES = 16 * 1024L

/** The bearer token of this request, or null when it carries no bearer auth. */
internal fun Request.bearerToken(): String? =
    header("Authorization")?.takeIf { it.startsWith(BEARER_PREFIX) }?.removePrefix(BEARER_PREFIX)

/**
 * header() replaces any existing Authorization value instead of adding a second one.
 */
internal fun Request.withBearer(token: String): Request =
    newBuilder().header("Authorization", BEARER_PREFIX + token).build()

/** Peeks the structured error envelope without consuming the response body. */
internal fun Response.errorCode(json: Json): String? = runCatching {
    json.decodeFromString(ApiErrorBody.serializer(), peekBody(ERROR_PEEK_BYTES).string()).errorCode
}.getOrNull()
