package com.cytevel.delivery.merchant.domain.model

/**
 * The selection rule for an option group, kept as three plain fields.
 */
data class OptionRule(
    val isRequired: Boolean,
    val minSelect: Int,
    val maxSelect: Int?,
)
