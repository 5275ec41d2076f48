package com.cytevel.delivery.merchant.domain.model

import java.math.BigDecimal

/**
 * A menu item.
 */
data class MenuItem(
    val id: String,
    val categoryId: String?,
    val categoryName: String?,
    val name: String,
    val description: String?,
    val imageUrl: String?,
    /** The current selling price (the discounted price when an original price is set, otherwise the regular price). */
    val price: BigDecimal,
    /** The original price; null means no discount. */
    val originalPrice: BigDecimal?,
    val currency: String,
    val status: MenuPublishStatus?,
    val isAvailable: Boolean,
    /** Whether it can be ordered; kept apart from isAvailable to tell "sold out" from "on sale". */
    val isOrderable: Boolean,
    val isRecommended: Boolean,
    val preparationTime: Int?,
    val totalSold: Int?,
    val nameTranslations: Map<String, String>,
    val descriptionTranslations: Map<String, String>,
    val optionGroups: List<OptionGroup> = emptyList(),
    /** The cost price. */
    val costPrice: BigDecimal? = null,
    /** The position in the menu. */
    val sortOrder: Int = 0
) {
    /** The regular price (equal to price when there is no discount). */
    val regularPrice: BigDecimal get() = originalPrice ?: price

    /** The discounted price (null when there is no discount). */
    val discountPrice: BigDecimal? get() = if (originalPrice != null) price else null

    /** The sale state (derived from several fields). */
    val saleState: MenuSaleState
        get() = when {
            // Publish status is checked first, so a draft or archived item never reads as sold out
            // or on sale; a null status falls through to the availability checks.
            status == MenuPublishStatus.DRAFT -> MenuSaleState.DRAFT
            status == MenuPublishStatus.ARCHIVED -> MenuSaleState.ARCHIVED
            // Sold out takes precedence, so an unavailable item is SOLD_OUT even when isOrderable
            // is true.
            !isAvailable -> MenuSaleState.SOLD_OUT
            isOrderable -> MenuSaleState.ON_SALE
            else -> MenuSaleState.UNAVAILABLE
        }
}
