package com.cytevel.delivery.merchant.core.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Extended semantic colors that M3's color scheme has no slot for, so call sites can read
 * `CytevelTheme.colors.warning`. Supplied to the tree via [LocalCytevelColors].
 */
data class CytevelExtendedColors(
    val success: Color,
    val onSuccess: Color,
    val successContainer: Color,
    val onSuccessContainer: Color,
    val warning: Color,
    val warningContainer: Color,
    val onWarningContainer: Color,
    val newOrder: Color,
    val newOrderContainer: Color,
    val onNewOrderContainer: Color,
    val newOrderChip: Color,
    val onNewOrderChip: Color,
)
