/*
 * Holds a decoded service area whose fields are all nullable with null defaults, so absent or null
 * JSON values decode without error.
 */
package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ServiceAreaDto(
    val id: String? = null,
    val code: String? = null,
    val name: String? = null,
    @SerialName("currency_code") val currencyCode: String? = null,
)
