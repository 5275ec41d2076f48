package com.cytevel.delivery.merchant.core.ui.component

import androidx.compose.ui.graphics.Color

/**
 * Color pairing for a status pill: a container color plus its content color.
 */
data class StatusTone(
    val container: Color,
    val content: Color,
)
