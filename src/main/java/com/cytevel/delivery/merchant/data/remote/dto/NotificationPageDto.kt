package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The notifications page body, which is not wrapped in an envelope (paginator keys at top level). */
@Serializable
data class NotificationPageDto(
    val data: List<NotificationDto> = emptyList(),
    @SerialName("current_page") val currentPage: Int? = null,
    @SerialName("last_page") val lastPage: Int? = null,
    val total: Int? = null,
    @SerialName("unread_count") val unreadCount: Int? = null,
)
