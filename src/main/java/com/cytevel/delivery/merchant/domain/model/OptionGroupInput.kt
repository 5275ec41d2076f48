/*
 * Holds an option group's localized name, selection limits, sort order and active flag; only
 * maxSelect can be null.
 */
package com.cytevel.delivery.merchant.domain.model

data class OptionGroupInput(
    val name: LocalizedName,
    val selectionType: String,
    val isRequired: Boolean,
    val minSelect: Int,
    val maxSelect: Int?,
    val sortOrder: Int,
    val isActive: Boolean,
)
