package com.cytevel.delivery.merchant.navigation

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.core.common.asString
import com.cytevel.delivery.merchant.core.network.auth.SessionEndReason
import com.cytevel.delivery.merchant.core.ui.component.OfflineBanner
import com.cytevel.delivery.merchant.feature.orders.OrderTab
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch

@Composable
fun MerchantApp(
    isOffline: Boolean,
    isLoggedIn: Boolean,
    canSeeReports: Boolean,
    newOrderBadge: Int,
    sessionEnded: Flow<SessionEndReason> = emptyFlow(),
    pendingDestination: PendingDestination? = null,
    onPendingHandled: () -> Unit = {},
    navController: NavHostController = rememberNavController(),
) {
    // Order sub-tab requested from outside the orders screen.
    // Saveable: survives rotation.
    var requestedOrderTab by rememberSaveable { mutableStateOf<OrderTab?>(null) }
    // Saved state, so the at-most-once request survives rotation.
    var askedNotificationPermission by rememberSaveable { mutableStateOf(false) }

    val backStackEntry by navController.currentBackStackEntryAsState()
    val currentDestination = backStackEntry?.destination
    // Owner-only tabs are hidden unless the merchant can see reports.
    val tabs = TopLevelDestination.entries.filter { !it.ownerOnly || canSeeReports }
    // Null when the current screen is not a tab root. That hides the bottom bar, defers the
    // permission request and makes the offline banner pad itself.
    val currentTabDestination = tabs.firstOrNull { currentDestination.isOn(it) }

    // UiText + context, not pre-made strings: messages are resolved with
    // the current context when they are shown.
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Keyed on scope and context, so screens get the same lambda across recompositions until
    // either one changes.
    val showMessage: (UiText) -> Unit = remember(scope, context) {
        { message ->
            scope.launch { snackbarHostState.showSnackbar(message.asString(context)) }
        }
    }

    // Session ended mid-use: send the merchant to login and show why.
    LaunchedEffect(sessionEnded) {
        // showSnackbar suspends until the message is dismissed. A second reason is not collected
        // until then, so messages queue rather than overlap. Collection restarts only when a
        // different flow instance is passed in.
        sessionEnded.collect { reason ->
            navController.navigateToLogin()
            snackbarHostState.showSnackbar(context.getString(reason.messageRes()))
        }
    }

    // Notification tap: once we're past the splash and logged in, switch
    // to the deep link's destination, then hand it back so a later
    // recomposition can't replay the navigation.
    val pastSplash = currentDestination != null &&
        !currentDestination.hasRoute(SplashRoute::class)
    LaunchedEffect(pendingDestination, pastSplash, isLoggedIn) {
        // The effect re-runs when the splash ends or login state changes. A link that arrives
        // during the splash or before login waits here and is not dropped.
        if (pendingDestination == null || !pastSplash || !isLoggedIn) return@LaunchedEffect
        when (pendingDestination) {
            // Straight to the order's detail screen, single-top.
            is PendingDestination.Order -> navController.navigate(OrderDetailRoute(pendingDestination.id)) {
                launchSingleTop = true
            }
            // Deep link straight into the new-orders queue, not whatever
            // sub-tab was last open.
            PendingDestination.Orders -> {
                // Set before navigating so the orders screen finds it on arrival. It is cleared
                // through onOrderTabHandled.
                requestedOrderTab = OrderTab.NEW
                navController.navigateToTopLevel(TopLevelDestination.ORDERS)
            }
        }
        // This is reached only after navigating. Clearing the pending value earlier would lose the
        // link if the guard above had returned.
        onPendingHandled()
    }

    // Ask for notification permission once the post-login UI is reachable
    // (never over the splash, never on the login screen).
    val notificationPermission = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { /* no flow depends on the result */ }
    LaunchedEffect(isLoggedIn, currentTabDestination) {
        // On API levels below TIRAMISU, or when the permission is already granted, the flag stays
        // false and nothing is launched.
        if (!isLoggedIn || currentTabDestination == null || askedNotificationPermission) return@LaunchedEffect
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(
                context, Manifest.permission.POST_NOTIFICATIONS,
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Set before launching and kept in saved state. A rotation or tab switch while the
            // dialog is up cannot request again.
            askedNotificationPermission = true // ask at most once
            notificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    Scaffold(
        // App-level insets are zero: the inner screens apply their own.
        contentWindowInsets = WindowInsets(0),
        snackbarHost = { SnackbarHost(snackbarHostState) },
        bottomBar = {
            if (currentTabDestination != null) {
                NavigationBar {
                    tabs.forEach { destination ->
                        val selected = destination == currentTabDestination
                        // Only the orders tab carries the new-order count. Every other tab gets 0
                        // and so never shows a badge or the badge description.
                        val badge = if (destination == TopLevelDestination.ORDERS) newOrderBadge else 0
                        NavigationBarItem(
                            selected = selected,
                            onClick = {
                                if (!selected) navController.navigateToTopLevel(destination)
                            },
                            icon = {
                                BadgedBox(
                                    badge = {
                                        if (badge > 0) {
                                            // Counts above 99 are capped, for example 150 shows
                                            // "99+". Zero or negative counts show no badge at all.
                                            Badge { Text(if (badge > 99) "99+" else badge.toString()) }
                                        }
                                    },
                                ) {
                                    Icon(
                                        imageVector = if (selected) destination.selectedIcon else destination.unselectedIcon,
                                        // Icon-level semantics: screen
                                        // readers hear the badge count
                                        // on the tab.
                                        contentDescription = if (badge > 0) {
                                            stringResource(R.string.nav_orders_badge, badge)
                                        } else {
                                            null
                                        },
                                    )
                                }
                            },
                            label = { Text(stringResource(destination.labelRes)) },
                        )
                    }
                }
            }
        },
    ) { innerPadding ->
        // weight(1f) lets the nav host shrink to fit above the banner.
        Column(Modifier.fillMaxSize().padding(innerPadding)) {
            MerchantNavHost(
                navController = navController,
                onMessage = showMessage,
                requestedOrderTab = requestedOrderTab,
                onOrderTabHandled = { requestedOrderTab = null },
                onOpenOrdersTab = { tab ->
                    requestedOrderTab = tab
                    navController.navigateToTopLevel(TopLevelDestination.ORDERS)
                },
                modifier = Modifier.weight(1f),
            )
            OfflineBanner(
                isOffline = isOffline,
                // Without a bottom bar the banner pads for the
                // navigation bar itself.
                modifier = if (currentTabDestination == null) Modifier.navigationBarsPadding() else Modifier,
            )
        }
    }
}

/** Tab-style navigation: one back-stack entry per root, saved/restored. */
fun NavHostController.navigateToTopLevel(destination: TopLevelDestination) {
    navigate(destination.route) {
        // Keeps only the dashboard, the bottom of the stack once signed in, under the new tab and
        // saves the leaving tab's stack. With restoreState, returning to a tab reopens where it was left.
        popUpTo(DashboardRoute) { saveState = true }
        launchSingleTop = true
        restoreState = true
    }
}

fun NavHostController.navigateToLogin() {
    navigate(LoginRoute) {
        // Pops the whole graph, inclusive. Back from login then leaves the app instead of
        // returning to screens from the ended session.
        popUpTo(graph.id) { inclusive = true }
        launchSingleTop = true
    }
    // Drops the tabs' saved stacks too, so the next sign-in opens each tab fresh.
    TopLevelDestination.entries.forEach { clearBackStack(it.route) }
}

fun NavHostController.navigateToMain() {
    // Same full clear as login, so back from the dashboard cannot reach login or splash.
    navigate(DashboardRoute) {
        popUpTo(graph.id) { inclusive = true }
        launchSingleTop = true
    }
}

/**
 * Any reason not listed falls back to the session-expired message.
 */
private fun SessionEndReason.messageRes(): Int = when (this) {
    SessionEndReason.ACCOUNT_INACTIVE -> R.string.error_account_inactive
    SessionEndReason.REVOKED -> R.string.session_revoked
    else -> R.string.error_session_expired
}

/**
 * Walks the hierarchy so a destination nested inside a tab's graph still counts as that tab. A
 * null destination is never on any tab.
 */
private fun NavDestination?.isOn(destination: TopLevelDestination): Boolean =
    this?.hierarchy?.any { it.hasRoute(destination.routeClass) } == true
