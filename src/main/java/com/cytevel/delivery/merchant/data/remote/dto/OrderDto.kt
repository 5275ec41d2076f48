/*
 * Describes one merchant order's JSON as decoded by kotlinx.serialization, mapping snake_case keys
 * to properties through SerialName. Nested objects decode into their own DTO types, while the
 * delivery address and timestamps stay as raw JSON trees.
 */
package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * Fields with defaults may be missing from the payload: missing payment fields decode as unpaid
 * and cash, and missing lists as empty. The id, orderNumber and status fields have no default, so
 * a payload without them fails to decode.
 */
@Serializable
data class OrderDto(
    val id: String,
    @SerialName("order_number") val orderNumber: String,
    val status: String,
    @SerialName("status_label") val statusLabel: String? = null,
    @SerialName("payment_status") val paymentStatus: String = "unpaid",
    @SerialName("payment_method") val paymentMethod: String = "cash",
    @SerialName("payment_method_label") val paymentMethodLabel: String? = null,
    val customer: OrderCustomerDto? = null,
    @SerialName("delivery_address") val deliveryAddress: JsonElement? = null,
    val items: List<OrderItemDto> = emptyList(),
    val pricing: PricingDto? = null,
    val settlement: SettlementDto? = null,
    @SerialName("estimated_prep_minutes") val estimatedPrepMinutes: Int? = null,
    @SerialName("customer_note") val customerNote: String? = null,
    @SerialName("cancel_reason") val cancelReason: String? = null,
    @SerialName("cancelled_by_role") val cancelledByRole: String? = null,
    val rider: RiderDto? = null,
    @SerialName("status_history") val statusHistory: List<StatusHistoryDto> = emptyList(),
    @SerialName("available_actions") val availableActions: List<String> = emptyList(),
    val timestamps: JsonObject? = null,
    @SerialName("created_at") val createdAt: String? = null
)
