/*
 * Builds the merchant app's navigation graph, mapping each type-safe route to its screen and
 * turning screen callbacks into navController calls. Navigation starts at SplashRoute, which hands
 * off to either the main area or login depending on the StartDestination it reports. Two shared
 * lambdas, back and openOrder, are reused across many screens so popping and order opening behave
 * the same everywhere. Order-tab selection and user messages live with the caller:
 * requestedOrderTab flows in, while onOpenOrdersTab, onOrderTabHandled and onMessage flow back
 * out.
 */
package com.cytevel.delivery.merchant.navigation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.domain.usecase.StartDestination
import com.cytevel.delivery.merchant.feature.auth.ForgotPasswordScreen
import com.cytevel.delivery.merchant.feature.auth.LoginScreen
import com.cytevel.delivery.merchant.feature.auth.RegisterMerchantScreen
import com.cytevel.delivery.merchant.feature.dashboard.DashboardActions
import com.cytevel.delivery.merchant.feature.dashboard.DashboardScreen
import com.cytevel.delivery.merchant.feature.devtools.DevTools
import com.cytevel.delivery.merchant.feature.menu.CategoriesScreen
import com.cytevel.delivery.merchant.feature.menu.MenuItemScreen
import com.cytevel.delivery.merchant.feature.menu.MenuScreen
import com.cytevel.delivery.merchant.feature.menu.OptionGroupsScreen
import com.cytevel.delivery.merchant.feature.notification.NotificationsScreen
import com.cytevel.delivery.merchant.feature.orderdetail.OrderDetailScreen
import com.cytevel.delivery.merchant.feature.orders.OrderTab
import com.cytevel.delivery.merchant.feature.orders.OrdersScreen
import com.cytevel.delivery.merchant.feature.profile.ChangePasswordScreen
import com.cytevel.delivery.merchant.feature.profile.DeleteAccountScreen
import com.cytevel.delivery.merchant.feature.profile.ProfileScreen
import com.cytevel.delivery.merchant.feature.reports.ReportsScreen
import com.cytevel.delivery.merchant.feature.settings.HelpScreen
import com.cytevel.delivery.merchant.feature.settings.LegalDocument
import com.cytevel.delivery.merchant.feature.settings.LegalScreen
import com.cytevel.delivery.merchant.feature.settings.SettingsActions
import com.cytevel.delivery.merchant.feature.settings.SettingsScreen
import com.cytevel.delivery.merchant.feature.splash.SplashScreen
import com.cytevel.delivery.merchant.feature.store.BusinessHoursScreen
import com.cytevel.delivery.merchant.feature.store.StaffScreen
import com.cytevel.delivery.merchant.feature.store.StoreProfileScreen

/**
 * The caller owns the back stack through navController and the pending order tab through
 * requestedOrderTab, and this host only reads and reports on them.
 */
@Composable
fun MerchantNavHost(
    navController: NavHostController,
    onMessage: (UiText) -> Unit,
    requestedOrderTab: OrderTab?,
    onOrderTabHandled: () -> Unit,
    onOpenOrdersTab: (OrderTab) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Wrapping popBackStack in a lambda drops its Boolean result, so it fits every onBack
    // parameter of type () -> Unit.
    val back: () -> Unit = { navController.popBackStack() }
    // With launchSingleTop, a second open while order detail is already on top reuses that entry
    // instead of stacking another copy, for example on a quick double tap in the notifications
    // list.
    val openOrder: (String) -> Unit = {
        navController.navigate(OrderDetailRoute(it)) { launchSingleTop = true }
    }

    // The caller's modifier is kept and fillMaxSize is appended to it, so the graph always fills
    // its container.
    NavHost(
        navController = navController,
        startDestination = SplashRoute,
        modifier = modifier.fillMaxSize(),
    ) {
        // The splash screen decides where to go once it finishes; the branches that handle its
        // result are shown next.
        composable<SplashRoute> {
            SplashScreen(
                onFinished = {
                    when (it) {
                        // Each StartDestination maps to one navigation helper, so the splash's
                        // result alone picks the first real screen.
                        StartDestination.MAIN -> navController.navigateToMain()
                        StartDestination.LOGIN -> navController.navigateToLogin()
                    }
                },
            )
        }

        // The developer tools button is added only when DevTools.isEnabled is true, and this is
        // the only route to DevToolsRoute shown in this graph.
        composable<LoginRoute> {
            LoginScreen(
                onLoggedIn = navController::navigateToMain,
                onForgotPassword = { navController.navigate(ForgotPasswordRoute) },
                onRegister = { navController.navigate(RegisterRoute) },
                extraContent = {
                    if (DevTools.isEnabled) DevTools.EntryButton { navController.navigate(DevToolsRoute) }
                },
            )
        }
        composable<ForgotPasswordRoute> {
            ForgotPasswordScreen(onBack = back)
        }
        // The terms link passes the string "TERMS", which must match a LegalDocument constant name
        // exactly, because the LegalRoute block converts it with valueOf.
        composable<RegisterRoute> {
            RegisterMerchantScreen(
                onBack = back,
                onRegistered = navController::navigateToMain,
                onOpenTerms = { navController.navigate(LegalRoute("TERMS")) },
            )
        }

        // Opening orders goes through the caller's onOpenOrdersTab rather than navController, so
        // the chosen tab comes back in as requestedOrderTab. Menu and reports use
        // navigateToTopLevel, while notifications and store are pushed with a plain navigate.
        composable<DashboardRoute> {
            DashboardScreen(
                actions = DashboardActions(
                    onOpenOrders = onOpenOrdersTab,
                    onOpenOrder = openOrder,
                    onOpenMenu = { navController.navigateToTopLevel(TopLevelDestination.MENU) },
                    onOpenReports = {
                        navController.navigateToTopLevel(TopLevelDestination.REPORTS)
                    },
                    onOpenNotifications = { navController.navigate(NotificationsRoute) },
                    onOpenStore = { navController.navigate(StoreRoute) },
                ),
                onMessage = onMessage,
            )
        }

        // requestedOrderTab is owned by the caller. OrdersScreen reports through
        // onTabHandled once it has applied the tab, so the caller can clear the request
        // before it is applied again.
        composable<OrdersRoute> {
            OrdersScreen(
                onOpenOrder = openOrder,
                onMessage = onMessage,
                requestedTab = requestedOrderTab,
                onTabHandled = onOrderTabHandled,
            )
        }
        // An existing item opens MenuItemRoute(it), and create uses MenuItemRoute() with its
        // default argument, so a single route serves both editing and creating.
        composable<MenuRoute> {
            MenuScreen(
                onOpenItem = { navController.navigate(MenuItemRoute(it)) },
                onOpenCategories = { navController.navigate(CategoriesRoute) },
                onOpenOptionGroups = { navController.navigate(OptionGroupsRoute) },
                onOpenCreateItem = { navController.navigate(MenuItemRoute()) },
                onMessage = onMessage,
            )
        }
        // Reports takes no callbacks and no message sink, so it cannot navigate away or show
        // messages from here.
        composable<ReportsRoute> { ReportsScreen() }
        // Privacy passes "PRIVACY" and terms "TERMS", and both strings must match LegalDocument
        // names. Logging out goes through navigateToLogin.
        composable<SettingsRoute> {
            SettingsScreen(
                actions = SettingsActions(
                    onOpenProfile = { navController.navigate(ProfileRoute) },
                    onOpenChangePassword = { navController.navigate(ChangePasswordRoute) },
                    onOpenStore = { navController.navigate(StoreRoute) },
                    onOpenHours = { navController.navigate(BusinessHoursRoute) },
                    onOpenHelp = { navController.navigate(HelpRoute) },
                    onOpenTerms = { navController.navigate(LegalRoute("TERMS")) },
                    onOpenPrivacy = { navController.navigate(LegalRoute("PRIVACY")) },
                    onOpenDeleteAccount = { navController.navigate(DeleteAccountRoute) },
                    onLoggedOut = navController::navigateToLogin,
                ),
            )
        }

        // The order id carried by OrderDetailRoute is not passed to the screen from this block.
        composable<OrderDetailRoute> {
            OrderDetailScreen(onBack = back, onMessage = onMessage)
        }
        composable<NotificationsRoute> {
            NotificationsScreen(onBack = back, onOpenOrder = openOrder)
        }
        composable<MenuItemRoute> { MenuItemScreen(onBack = back, onMessage = onMessage) }
        composable<CategoriesRoute> { CategoriesScreen(onBack = back, onMessage = onMessage) }
        composable<OptionGroupsRoute> { OptionGroupsScreen(onBack = back, onMessage = onMessage) }
        // Store profile is pushed from the dashboard, from settings and from nothing else shown,
        // and it can push business hours and staff on top of itself.
        composable<StoreRoute> {
            StoreProfileScreen(
                onBack = back,
                onOpenHours = { navController.navigate(BusinessHoursRoute) },
                onOpenStaff = { navController.navigate(StaffRoute) },
                onMessage = onMessage,
            )
        }
        // Business hours can be reached from settings or from the store profile, and back returns
        // to whichever one opened it.
        composable<BusinessHoursRoute> {
            BusinessHoursScreen(onBack = back, onMessage = onMessage)
        }
        composable<StaffRoute> { StaffScreen(onBack = back, onMessage = onMessage) }
        composable<ProfileRoute> {
            ProfileScreen(
                onBack = back,
                onChangePassword = { navController.navigate(ChangePasswordRoute) },
            )
        }
        composable<ChangePasswordRoute> { ChangePasswordScreen(onBack = back) }
        composable<DeleteAccountRoute> { DeleteAccountScreen(onBack = back) }
        composable<HelpRoute> { HelpScreen(onBack = back) }
        // For example, the document "PRIVACY" becomes LegalDocument.PRIVACY, while "privacy" makes
        // valueOf throw. That exception, or a failure in toRoute, leaves TERMS.
        composable<LegalRoute> { entry ->
            // Falls back to the terms if the route or its document name can't be read
            val document = runCatching {
                LegalDocument.valueOf(entry.toRoute<LegalRoute>().document)
            }.getOrDefault(LegalDocument.TERMS)
            LegalScreen(document = document, onBack = back)
        }

        // The route is registered whether or not DevTools.isEnabled is true, but only the login
        // button navigates here.
        composable<DevToolsRoute> { DevTools.Screen(onBack = back) }
    }
}
