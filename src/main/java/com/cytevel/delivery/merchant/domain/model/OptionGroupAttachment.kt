package com.cytevel.delivery.merchant.domain.model

/**
 * An option group attached to a product, carrying the per-attachment
 * rules. Any rule may be left null.
 */
data class OptionGroupAttachment(
    val groupId: String,
    val isRequired: Boolean? = null,
    val minSelect: Int? = null,
    val maxSelect: Int? = null,
)
