/*
 * Wraps one required status string, serialized under the key status.
 */
package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class MenuStatusRequestDto(
    val status: String
)
