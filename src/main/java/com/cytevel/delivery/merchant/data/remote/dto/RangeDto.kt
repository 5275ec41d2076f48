/*
 * Decodes a from/to pair of strings; an absent end stays null.
 */
package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class RangeDto(
    val from: String? = null,
    val to: String? = null,
)
