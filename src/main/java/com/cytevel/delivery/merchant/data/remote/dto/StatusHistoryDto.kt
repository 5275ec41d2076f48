/*
 * Holds one serialized status change; only `to` is required, the rest default to null when absent.
 */
package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StatusHistoryDto(
    val from: String? = null,
    val to: String,
    @SerialName("by_role")
    val byRole: String? = null,
    val note: String? = null,
    val at: String? = null,
)
