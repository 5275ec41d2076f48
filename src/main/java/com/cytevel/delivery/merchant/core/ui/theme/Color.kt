/*
 * Defines the app's raw color palette as top-level opaque Compose colors in six hue families:
 * Blue, Sky, Amber, Emerald, Red and the neutral Mist. Within each family, a higher numeric suffix
 * means a darker shade, so Blue50 is the palest blue and Blue950 the deepest. Only the listed
 * steps exist; Blue, for instance, has no 400 or 500.
 */
package com.cytevel.delivery.merchant.core.ui.theme

import androidx.compose.ui.graphics.Color

/* ── Blue ──────────────────────────────────────────────────────────────── */
val Blue50: Color = Color(0xFFEAF4FF)
/**
 * Each literal reads as 0xAARRGGBB, and the leading FF alpha makes every color in this file fully
 * opaque.
 */
val Blue100: Color = Color(0xFFD3E8FF)
val Blue200: Color = Color(0xFFA6D1FF)
val Blue300: Color = Color(0xFF6FB6FF)
val Blue600: Color = Color(0xFF0A5BD6)
val Blue700: Color = Color(0xFF0547B0)
val Blue800: Color = Color(0xFF03378C)

val Blue900: Color = Color(0xFF022868)

val Blue950: Color = Color(0xFF011A45)

/* ── Sky ───────────────────────────────────────────────────────────────── */
val Sky100: Color = Color(0xFFD9F2FE)

val Sky400: Color = Color(0xFF41B8FA)

val Sky600: Color = Color(0xFF0580C6)
val Sky800: Color = Color(0xFF0A4E78)
val Sky950: Color = Color(0xFF032B45)

/* ── Amber ─────────────────────────────────────────────────────────────── */
val Amber50: Color = Color(0xFFFFF7E6)
val Amber100: Color = Color(0xFFFEF3C7)
val Amber300: Color = Color(0xFFFCC34A)
val Amber400: Color = Color(0xFFFBAF24)
/**
 * For example, 0xFFF59E0B splits into alpha FF, red F5, green 9E and blue 0B.
 */
val Amber500: Color = Color(0xFFF59E0B)
val Amber700: Color = Color(0xFFB45309)
val Amber900: Color = Color(0xFF78350F)
val Amber950: Color = Color(0xFF451A03)

/* ── Emerald ───────────────────────────────────────────────────────────── */
val Emerald50: Color = Color(0xFFECFDF5)
val Emerald100: Color = Color(0xFFD1FAE5)
val Emerald400: Color = Color(0xFF34D399)
val Emerald700: Color = Color(0xFF047857)
val Emerald800: Color = Color(0xFF065F46)
val Emerald900: Color = Color(0xFF064E3B)

/* ── Red ───────────────────────────────────────────────────────────────── */
val Red100: Color = Color(0xFFFEE2E2)

val Red400: Color = Color(0xFFF87171)
val Red600: Color = Color(0xFFDC2626)
val Red900: Color = Color(0xFF7F1D1D)
val Red950: Color = Color(0xFF450A0A)

/* ── Mist (neutrals) ───────────────────────────────────────────────────────────── */
val Mist50: Color = Color(0xFFF4F8FE)
/**
 * Every Mist shade has its blue channel highest, which gives the neutrals a cool tint; Mist100,
 * for example, is red EA, green F1, blue FB.
 */
val Mist100: Color = Color(0xFFEAF1FB)
val Mist200: Color = Color(0xFFDCE6F4)
val Mist300: Color = Color(0xFFC3D2E6)

val Mist400: Color = Color(0xFF93A6C0)

val Mist600: Color = Color(0xFF4A5C78)
val Mist700: Color = Color(0xFF33445E)
val Mist800: Color = Color(0xFF1C2A42)
val Mist900: Color = Color(0xFF0E1830)

val Mist950: Color = Color(0xFF070E1F)
