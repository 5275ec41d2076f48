package com.cytevel.delivery.merchant.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The standard success envelope; [meta] is present only on paginated lists. */
@Serializable
data class ApiEnvelope<T>(
    val data: T? = null,
    val meta: Meta? = null,
) {
    @Serializable
    data class Meta(
        @SerialName("current_page") val currentPage: Int? = null,
        @SerialName("has_next_page") val hasNextPage: Boolean? = null,
        val total: Int? = null,
    )
}
