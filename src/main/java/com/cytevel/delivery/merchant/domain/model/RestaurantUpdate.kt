/*
 * Holds optional restaurant fields covering names, contact details, preparation time, minimum
 * order, scheduling flag and coordinates.
 */
package com.cytevel.delivery.merchant.domain.model

import java.math.BigDecimal

/**
 * Every field is nullable and defaults to null, so callers can set any subset by name.
 */
data class RestaurantUpdate(
    val nameTh: String? = null,
    val descriptionTh: String? = null,
    val addressTh: String? = null,
    val phone: String? = null,
    val email: String? = null,
    val preparationTime: Int? = null,
    val minimumOrder: BigDecimal? = null,
    val autoOpenBySchedule: Boolean? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
)
