/*
 * Holds an optional image URL keyed as image_url, null when the field is absent.
 */
package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MenuImageDto(
    @SerialName(value = "image_url")
    val imageUrl: String? = null
)
