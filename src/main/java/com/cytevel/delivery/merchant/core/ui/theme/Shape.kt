/*
 * Builds the Material 3 shape scale from rounded corners whose radius grows from 6 dp at
 * extraSmall to 28 dp at extraLarge.
 */
package com.cytevel.delivery.merchant.core.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

/**
 * Each size rounds all four corners by the same radius.
 */
val CytevelShapes: Shapes = Shapes(
    extraSmall = RoundedCornerShape(6.dp),
    small = RoundedCornerShape(10.dp),
    medium = RoundedCornerShape(14.dp),
    large = RoundedCornerShape(20.dp),
    extraLarge = RoundedCornerShape(28.dp),
)
