package com.cytevel.delivery.merchant.data.repository

import com.cytevel.delivery.merchant.domain.model.ImageUpload
import com.cytevel.delivery.merchant.domain.model.LocalizedName

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

internal fun translations(current: Map<String, String?>?, th: String): JsonObject = buildJsonObject {
    // Other languages from current are kept and null values are skipped. If current is null, only
    // th is written.
    current
        ?.filterKeys { it != "th" }
        ?.forEach { (language, value) -> value?.let { put(language, JsonPrimitive(it)) } }
    // The old th is filtered out above, so this trimmed value is the only th.
    put("th", JsonPrimitive(th.trim()))
}

internal fun LocalizedName.toJson(): JsonObject = buildJsonObject {
    put("th", JsonPrimitive(th.trim()))
    // A blank en or lo is written as JSON null, never as an empty string.
    put("en", en.trim().takeIf { it.isNotEmpty() })
    put("lo", lo.trim().takeIf { it.isNotEmpty() })
}

/**
 * toMediaType throws IllegalArgumentException if mimeType is malformed.
 */
internal fun ImageUpload.toPart() = MultipartBody.Part.createFormData(
    "image",
    fileName,
    bytes.toRequestBody(mimeType.toMediaType()),
)
