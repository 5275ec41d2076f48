package com.cytevel.delivery.merchant.domain.model

import java.math.BigDecimal

/**
 * Patch shape for a menu item.
 *
 * Every field is optional:
 *  - **null** — leave the field untouched.
 *  - **null + clear-flag** — explicitly clear the field.
 *    Only [discountPrice] has a clear-flag (`clearDiscountPrice`).
 *  - **non-null** — overwrite with the new value.
 */
data class MenuItemUpdate(
    val nameTh: String? = null,
    val descriptionTh: String? = null,
    val categoryId: String? = null,
    val price: BigDecimal? = null,
    val discountPrice: BigDecimal? = null,
    val clearDiscountPrice: Boolean = false,
    val isRecommended: Boolean? = null,
    val preparationTime: Int? = null,
)
