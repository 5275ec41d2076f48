package com.cytevel.delivery.merchant.domain.model

import java.math.BigDecimal

/** Settlement breakdown: commission taken and the resulting merchant payout. */
data class Settlement(
    val commissionAmount: BigDecimal,
    val commissionRate: Double?,
    val commissionType: String?,
    val merchantPayout: BigDecimal,
)
