/*
 * A shared camera-icon lambda, held in one top-level value so callers reuse a single instance for
 * an icon slot.
 */
package com.cytevel.delivery.merchant.core.ui.component

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PhotoCamera
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cytevel.delivery.merchant.core.ui.theme.Spacing

internal val photoCameraIconLambda: @Composable () -> Unit =
    @Composable {
        // The description is null, so the surrounding control must supply the accessible label.
        // The onPrimary tint assumes the icon sits on a primary-coloured surface, and the padding
        // adds Spacing.xs around the 18dp glyph.
        Icon(
            imageVector = Icons.Outlined.PhotoCamera,
            contentDescription = null,
            modifier = Modifier
                .padding(Spacing.xs)
                .size(18.dp),
            tint = MaterialTheme.colorScheme.onPrimary,
        )
    }
