package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/** An inbox entry; `data` carries the event payload, including order_id and order_number. */
@Serializable
data class NotificationDto(
    val id: String,
    val event: String? = null,
    val title: String? = null,
    val body: String? = null,
    val data: JsonObject? = null,
    @SerialName("read_at") val readAt: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
)
