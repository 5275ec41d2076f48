/*
 * Decodes a sales report's grouping, range and rows; absent rows become an empty list and other
 * absent fields become null.
 */
package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SalesReportDto(
    @SerialName("group_by") val groupBy: String? = null,
    val range: RangeDto? = null,
    val rows: List<SalesRowDto> = emptyList(),
)
