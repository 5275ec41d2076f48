package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SettlementDto(
    @SerialName("commission_amount") val commissionAmount: String = "0",
    @SerialName("commission_rate") val commissionRate: Double? = null,
    @SerialName("commission_type") val commissionType: String? = null,
    @SerialName("merchant_payout") val merchantPayout: String = "0",
)
