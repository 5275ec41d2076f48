/*
 * Holds one in-app notification with its title, body and read flag; the event, order id, order
 * number and creation time may each be null, so a notification need not point to an order.
 */
package com.cytevel.delivery.merchant.domain.model

import java.time.OffsetDateTime

data class AppNotification(
    val id: String,
    val event: String?,
    val title: String,
    val body: String,
    val orderId: String?,
    val orderNumber: String?,
    val isRead: Boolean,
    val createdAt: OffsetDateTime?,
)
