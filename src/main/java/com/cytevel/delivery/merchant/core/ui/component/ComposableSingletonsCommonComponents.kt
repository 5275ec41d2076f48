/*
 * Shared composable lambdas, each held in a top-level value so a single instance exists for the
 * whole process. Callers pass these instances to slot parameters instead of writing a new lambda
 * at each call site. The instances are an empty row slot, an empty plain slot, a back-arrow icon
 * and an offline banner. None of them takes input or keeps state. Strings and colours are read
 * from resources and the theme each time the lambda is composed.
 */
package com.cytevel.delivery.merchant.core.ui.component

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.WifiOff
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.ui.theme.Spacing

/**
 * Empty content for a parameter that requires RowScope content, used when nothing should be drawn
 * in that row.
 */
internal val emptyRowContent: @Composable RowScope.() -> Unit = @Composable {  }

/**
 * The auto-mirrored arrow flips in right-to-left layouts, and its description is resolved at
 * composition, so it follows the current locale.
 */
internal val backIconLambda: @Composable () -> Unit = @Composable {
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = stringResource(R.string.common_back))
}

/**
 * The AnimatedVisibilityScope receiver means this lambda can only be invoked as the content of an
 * AnimatedVisibility block.
 */
internal val offlineBannerLambda: @Composable AnimatedVisibilityScope.() -> Unit =
    @Composable {
        // Inverse-surface colours set the banner apart from the normal screen, and the polite live
        // region makes screen readers announce it without cutting off current speech.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.inverseSurface)
                .padding(horizontal = Spacing.lg, vertical = Spacing.sm)
                .semantics { liveRegion = LiveRegionMode.Polite },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The description is null because the text beside it already says the same thing.
            Icon(
                imageVector = Icons.Outlined.WifiOff,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.inverseOnSurface,
            )
            // Gap between the icon and the text, equal to the banner's vertical padding.
            Spacer(modifier = Modifier.width(Spacing.sm))
            Text(
                text = stringResource(R.string.offline_banner),
                color = MaterialTheme.colorScheme.inverseOnSurface,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }

/**
 * Empty content for a no-argument slot, used when an optional slot should show nothing.
 */
internal val emptyLambda: @Composable () -> Unit = @Composable {  }
