package com.cytevel.delivery.merchant.core.realtime

/** An `order.updated` payload on the restaurant channel; absent keys are null. */
data class RestaurantOrderEvent(
    val orderId: String?,
    val status: String?,
    val change: String?,
)

/** A `notification.created` payload on the user channel. */
data class RealtimeNotification(
    val event: String?,
    val title: String,
    val body: String,
    val orderId: String?,
    val unreadCount: Int?,
)
