package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class OrderCustomerDto(
    val name: String? = null,
    val phone: String? = null,
)
