/*
 * Holds a commission type, a rate stored as a Double and an optional source.
 */
package com.cytevel.delivery.merchant.domain.model

data class Commission(
    val type: String,
    val rate: Double,
    val source: String?,
)
