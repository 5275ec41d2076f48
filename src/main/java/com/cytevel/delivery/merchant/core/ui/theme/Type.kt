package com.cytevel.delivery.merchant.core.ui.theme

import androidx.compose.material3.Typography

/** Material 3 type scale on the system font (the app ships no font resources). */
val CytevelTypography: Typography = Typography()
