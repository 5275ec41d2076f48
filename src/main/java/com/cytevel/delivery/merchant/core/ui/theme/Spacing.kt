package com.cytevel.delivery.merchant.core.ui.theme

import androidx.compose.ui.unit.dp

/**
 * Non-color design tokens. M3 owns color/typography; shapes are in
 * [CytevelShapes]; this object holds the rest — the spacing scale and control heights.
 */
object Spacing {
    /**
     * The scale steps by 4 dp up to 16, then by 8: 4, 8, 12, 16, 24, 32.
     */
    val xs = 4.dp
    val sm = 8.dp
    val md = 12.dp
    val lg = 16.dp
    val xl = 24.dp
    val xxl = 32.dp

    /** Minimum comfortable tap-target size. */
    val minTouchTarget = 48.dp

    /** Standard button height. */
    val buttonHeight = 52.dp
}
