/*
 * Serializes a cancellation reason as the single reason field of a request.
 */
package com.cytevel.delivery.merchant.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class CancelOrderRequestDto(val reason: String)
