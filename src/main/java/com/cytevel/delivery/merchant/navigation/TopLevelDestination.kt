/*
 * Defines a fixed set of five top-level navigation destinations as enum entries. Each entry
 * bundles a route value, that route's class, a string resource for its label and a pair of icons.
 * In every entry the selected icon is the filled style and the unselected icon is the outlined
 * style of the same symbol. Only one entry is marked ownerOnly, so filtering on that flag removes
 * just that destination.
 */
package com.cytevel.delivery.merchant.navigation

import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ReceiptLong
import androidx.compose.material.icons.automirrored.outlined.ReceiptLong
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.RestaurantMenu
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.outlined.BarChart
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.RestaurantMenu
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.ui.graphics.vector.ImageVector

import com.cytevel.delivery.merchant.R

import kotlin.reflect.KClass

/**
 * The declaration order below sets the entries and ordinal order. For each entry, route and
 * routeClass must refer to the same object, because nothing here checks that they match.
 */
enum class TopLevelDestination(
    val route: Any,
    val routeClass: KClass<*>,
    @param:StringRes val labelRes: Int,
    val selectedIcon: ImageVector,
    val unselectedIcon: ImageVector,
    val ownerOnly: Boolean = false,
) {
    DASHBOARD(
        route = DashboardRoute,
        routeClass = DashboardRoute::class,
        labelRes = R.string.nav_dashboard,
        selectedIcon = Icons.Filled.Home,
        unselectedIcon = Icons.Outlined.Home,
    ),
    ORDERS(
        route = OrdersRoute,
        routeClass = OrdersRoute::class,
        labelRes = R.string.nav_orders,
        selectedIcon = Icons.AutoMirrored.Filled.ReceiptLong,
        unselectedIcon = Icons.AutoMirrored.Outlined.ReceiptLong,
    ),
    MENU(
        route = MenuRoute,
        routeClass = MenuRoute::class,
        labelRes = R.string.nav_menu,
        selectedIcon = Icons.Filled.RestaurantMenu,
        unselectedIcon = Icons.Outlined.RestaurantMenu,
    ),
    /**
     * This is the only entry that sets ownerOnly; the other four keep the default of false.
     */
    REPORTS(
        route = ReportsRoute,
        routeClass = ReportsRoute::class,
        labelRes = R.string.nav_reports,
        selectedIcon = Icons.Filled.BarChart,
        unselectedIcon = Icons.Outlined.BarChart,
        ownerOnly = true,
    ),
    SETTINGS(
        route = SettingsRoute,
        routeClass = SettingsRoute::class,
        labelRes = R.string.nav_settings,
        selectedIcon = Icons.Filled.Settings,
        unselectedIcon = Icons.Outlined.Settings,
    ),
}
