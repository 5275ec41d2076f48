/*
 * Holds one day's opening and closing times as nullable strings, with a closed flag;
 * crossesMidnight defaults to false.
 */
package com.cytevel.delivery.merchant.domain.model

data class BusinessHour(
    val dayOfWeek: Int,
    val opensAt: String?,
    val closesAt: String?,
    val isClosed: Boolean,
    val crossesMidnight: Boolean = false,
)
