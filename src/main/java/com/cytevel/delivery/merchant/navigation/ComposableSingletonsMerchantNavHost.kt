package com.cytevel.delivery.merchant.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.cytevel.delivery.merchant.feature.reports.ReportsScreen

/** Destination content for the reports screen. */
internal val reportsContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    ReportsScreen()
}
