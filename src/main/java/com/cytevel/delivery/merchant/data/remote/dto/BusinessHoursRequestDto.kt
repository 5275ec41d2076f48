/*
 * Serializes a list of business-hour entries under a single hours key.
 */
package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class BusinessHoursRequestDto(val hours: List<BusinessHourInputDto>)
