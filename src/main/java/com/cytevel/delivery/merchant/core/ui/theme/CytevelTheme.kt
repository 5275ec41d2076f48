package com.cytevel.delivery.merchant.core.ui.theme

import androidx.compose.runtime.Composable

/** Accessor object for extended semantic colors: `CytevelTheme.colors.warning`. */
object CytevelTheme {
    /**
     * Composable getter: returns whatever colors the nearest LocalCytevelColors provider supplies.
     */
    val colors: CytevelExtendedColors
        @Composable get() = LocalCytevelColors.current
}
