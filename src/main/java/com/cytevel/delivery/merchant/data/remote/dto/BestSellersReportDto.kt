/*
 * Wraps a report's best-seller rows; a payload without rows decodes to an empty list.
 */
package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class BestSellersReportDto(val rows: List<BestSellerDto> = emptyList())
