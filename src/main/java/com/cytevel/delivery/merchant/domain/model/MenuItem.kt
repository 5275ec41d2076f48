package com.cytevel.delivery.merchant.domain.model

import java.math.BigDecimal

/**
 * 菜单商品
 */
data class MenuItem(
    val id: String,
    val categoryId: String?,
    val categoryName: String?,
    val name: String,
    val description: String?,
    val imageUrl: String?,
    /** 当前售价（有原价时为折后价，否则为原价） */
    val price: BigDecimal,
    /** 原价，null 表示无折扣 */
    val originalPrice: BigDecimal?,
    val currency: String,
    val status: MenuPublishStatus?,
    val isAvailable: Boolean,
    /** 可售状态，与 isAvailable 分离区分"售罄"与"可售" */
    val isOrderable: Boolean,
    val isRecommended: Boolean,
    val preparationTime: Int?,
    val totalSold: Int?,
    val nameTranslations: Map<String, String>,
    val descriptionTranslations: Map<String, String>,
    val optionGroups: List<OptionGroup> = emptyList(),
    /** 成本价 */
    val costPrice: BigDecimal? = null,
    /** 菜单排序 */
    val sortOrder: Int = 0
) {
    /** 原价（无折扣时等于 price） */
    val regularPrice: BigDecimal get() = originalPrice ?: price

    /** 折扣价（无折扣时为 null） */
    val discountPrice: BigDecimal? get() = if (originalPrice != null) price else null

    /** 上架状态（从多个字段推导） */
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
