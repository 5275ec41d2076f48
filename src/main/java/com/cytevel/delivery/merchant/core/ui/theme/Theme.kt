/*
 * Builds the app's Material 3 light and dark colour schemes and a matching pair of
 * CytevelExtendedColors. CytevelTheme picks one of each from the same darkTheme flag. It provides
 * the extended palette through LocalCytevelColors, then wraps content in MaterialTheme with
 * CytevelShapes and CytevelTypography. Because one flag drives both choices, the Material colours
 * and the extended colours always switch together.
 */
package com.cytevel.delivery.merchant.core.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * All five surface container roles, plus surfaceBright and surfaceDim, are set explicitly rather
 * than left to lightColorScheme defaults. Most neutrals come from the Mist ramp, with white
 * surfaces.
 */
private val LightColors: ColorScheme =
    lightColorScheme(
        primary = Blue600,
        onPrimary = Color.White,
        primaryContainer = Blue100,
        onPrimaryContainer = Blue900,
        inversePrimary = Blue300,
        secondary = Sky600,
        onSecondary = Color.White,
        secondaryContainer = Sky100,
        onSecondaryContainer = Sky950,
        tertiary = Emerald700,
        onTertiary = Color.White,
        tertiaryContainer = Emerald100,
        onTertiaryContainer = Emerald900,
        background = Mist50,
        onBackground = Mist900,
        surface = Color.White,
        onSurface = Mist900,
        surfaceVariant = Mist100,
        onSurfaceVariant = Mist600,
        surfaceTint = Blue600,
        inverseSurface = Mist800,
        inverseOnSurface = Mist100,
        error = Red600,
        onError = Color.White,
        errorContainer = Red100,
        onErrorContainer = Red900,
        outline = Mist300,
        outlineVariant = Mist200,
        scrim = Color.Black,
        surfaceBright = Color.White,
        surfaceContainer = Mist100,
        surfaceContainerHigh = Color(0xFFE2EBF8),
        surfaceContainerHighest = Mist200,
        surfaceContainerLow = Mist50,
        surfaceContainerLowest = Color.White,
        surfaceDim = Mist200,
    )

/**
 * Mirrors the light scheme role by role, using lighter accent tones and darker Mist surfaces. For
 * example, primary is Blue300 here where light uses Blue600, and inversePrimary swaps the two.
 */
private val DarkColors: ColorScheme =
    darkColorScheme(
        primary = Blue300,
        onPrimary = Blue950,
        primaryContainer = Blue800,
        onPrimaryContainer = Blue100,
        inversePrimary = Blue600,
        secondary = Sky400,
        onSecondary = Sky950,
        secondaryContainer = Sky800,
        onSecondaryContainer = Sky100,
        tertiary = Emerald400,
        onTertiary = Emerald900,
        tertiaryContainer = Emerald800,
        onTertiaryContainer = Emerald100,
        background = Mist950,
        onBackground = Mist100,
        surface = Mist950,
        onSurface = Mist100,
        surfaceVariant = Mist800,
        onSurfaceVariant = Mist400,
        surfaceTint = Blue300,
        inverseSurface = Mist100,
        inverseOnSurface = Mist800,
        error = Red400,
        onError = Red950,
        errorContainer = Red900,
        onErrorContainer = Red100,
        outline = Mist600,
        outlineVariant = Mist700,
        scrim = Color.Black,
        surfaceBright = Mist700,
        surfaceContainer = Color(0xFF142039),
        surfaceContainerHigh = Mist800,
        surfaceContainerHighest = Mist700,
        surfaceContainerLow = Mist900,
        surfaceContainerLowest = Color(0xFF040913),
        surfaceDim = Mist950,
    )

/**
 * These arguments are positional. Swapping two of them still compiles but gives each colour the
 * wrong role, so their order must follow the CytevelExtendedColors constructor.
 */
private val LightExtended =
    CytevelExtendedColors(
        Emerald700,
        Color.White,
        Emerald50,
        Emerald900,
        Amber700,
        Amber50,
        Amber900,
        Amber500,
        Amber50,
        Amber900,
        Amber400,
        Amber950,
    )

/**
 * Dark counterpart of LightExtended, with the same positional argument order, so the same
 * role-by-position rule applies.
 */
private val DarkExtended =
    CytevelExtendedColors(
        Emerald400,
        Emerald900,
        Emerald900,
        Emerald100,
        Amber400,
        Amber950,
        Amber100,
        Amber400,
        Color(0xFF2E1F06),
        Amber100,
        Amber300,
        Amber950,
    )

/**
 * Reads outside CytevelTheme get the light palette rather than failing. As a static local, a change
 * in the provided value recomposes the whole subtree below it.
 */
val LocalCytevelColors: ProvidableCompositionLocal<CytevelExtendedColors> = staticCompositionLocalOf { LightExtended }

/**
 * darkTheme defaults to the system setting at composition time; passing it explicitly overrides it
 * for both palettes at once.
 */
@Composable
fun CytevelTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // Wraps MaterialTheme, so content inside sees the extended palette and
    // MaterialTheme.colorScheme for the same darkTheme value.
    CompositionLocalProvider(
        LocalCytevelColors provides (if (darkTheme) DarkExtended else LightExtended),
    ) {
        // content is passed straight through, so it composes with both the colour scheme and
        // LocalCytevelColors in scope.
        MaterialTheme(
            colorScheme = if (darkTheme) DarkColors else LightColors,
            shapes = CytevelShapes,
            typography = CytevelTypography,
            content = content,
        )
    }
}
