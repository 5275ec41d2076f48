package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Response of a merchant open/closed toggle */
@Serializable
data class ToggleOpenResultDto(
    @SerialName("is_open")              val isOpen: Boolean,
    @SerialName("is_accepting_orders")  val isAcceptingOrders: Boolean,
)
