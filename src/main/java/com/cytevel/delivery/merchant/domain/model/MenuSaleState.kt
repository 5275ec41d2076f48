package com.cytevel.delivery.merchant.domain.model

/**
 * Whether a menu item can be ordered, and if not, why.
 *
 * - [UNAVAILABLE]: catch-all for any state not covered by the others.
 */
enum class MenuSaleState {
    ON_SALE,
    SOLD_OUT,
    DRAFT,
    ARCHIVED,
    UNAVAILABLE,
}
