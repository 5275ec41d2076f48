package com.cytevel.delivery.merchant.domain.model

import java.math.BigDecimal

/** Input bundle for creating a new menu item. */
data class MenuItemInput(
    val name: LocalizedName,
    val descriptionTh: String,
    val categoryId: String,
    /** Display price. */
    val price: BigDecimal,
    /** Optional promo price. `null` omits it. */
    val discountPrice: BigDecimal?,
    /** Optional cost basis. */
    val costPrice: BigDecimal?,
    /** Optional prep-time estimate. */
    val preparationTime: Int?,
    /** Display position within the category. */
    val sortOrder: Int,
    val isRecommended: Boolean,
)
