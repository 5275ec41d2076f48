/*
 * Renders the merchant dashboard from a view model's state and sends every navigation request out
 * through DashboardActions. DashboardScreen collects the view model's uiState and messages, then
 * passes the state and two view-model callbacks to the stateless DashboardContent.
 * DashboardContent builds the top bar with its unread badge and a pull-to-refresh scrolling
 * column. The column holds the store status card, a notification-permission warning, live order
 * counts, daily and monthly figures, best sellers, recent orders and shortcuts. Opening the store
 * calls onSetOpen(true) at once, but closing first sets a saveable flag that shows a
 * ConfirmDialog, and only its confirm button calls onSetOpen(false).
 */
package com.cytevel.delivery.merchant.feature.dashboard

import android.Manifest
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.LocalActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ReceiptLong
import androidx.compose.material.icons.outlined.BarChart
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.NotificationsOff
import androidx.compose.material.icons.outlined.RestaurantMenu
import androidx.compose.material.icons.outlined.Storefront
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.LaunchedEffect
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.core.common.asString
import com.cytevel.delivery.merchant.core.notification.OrderNotifications
import com.cytevel.delivery.merchant.core.ui.component.ConfirmDialog
import com.cytevel.delivery.merchant.core.ui.component.LabelValueRow
import com.cytevel.delivery.merchant.core.ui.component.OrderStatusChip
import com.cytevel.delivery.merchant.core.ui.component.SectionCard
import com.cytevel.delivery.merchant.core.ui.component.StatTile
import com.cytevel.delivery.merchant.core.ui.component.StatusChip
import com.cytevel.delivery.merchant.core.ui.component.labelRes
import com.cytevel.delivery.merchant.core.ui.component.money
import com.cytevel.delivery.merchant.core.ui.component.tone
import com.cytevel.delivery.merchant.core.ui.component.toneInfo
import com.cytevel.delivery.merchant.core.ui.component.toneNew
import com.cytevel.delivery.merchant.core.ui.component.toneWarning
import com.cytevel.delivery.merchant.core.ui.theme.CytevelTheme
import com.cytevel.delivery.merchant.core.ui.theme.Spacing
import com.cytevel.delivery.merchant.domain.model.StoreStatus
import com.cytevel.delivery.merchant.feature.orders.OrderTab
import com.cytevel.delivery.merchant.feature.orders.elapsedText
import com.cytevel.delivery.merchant.feature.orders.rememberTicker

/**
 * Wires the Hilt view model to DashboardContent, which takes only plain state and lambdas, so it
 * can also be driven without a view model.
 */
@Composable
fun DashboardScreen(
    actions: DashboardActions,
    onMessage: (UiText) -> Unit,
    viewModel: DashboardViewModel = hiltViewModel(),
) {
    // Collection follows the lifecycle, so state updates are not collected while the screen is
    // below the started state.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on the view-model instance, so one collector runs for as long as that instance stays
    // in composition, and each emitted message is handed to onMessage.
    LaunchedEffect(viewModel) { viewModel.messages.collect(onMessage) }
    DashboardContent(
        state = state,
        actions = actions,
        onRefresh = viewModel::refresh,
        onSetOpen = viewModel::setStoreOpen,
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DashboardContent(
    state: DashboardUiState,
    actions: DashboardActions,
    onRefresh: () -> Unit,
    onSetOpen: (Boolean) -> Unit,
) {
    // Saveable so that a pending close confirmation survives configuration changes; only the close
    // button in StoreStatusCard sets it, and either dialog button clears it.
    var confirmClose by rememberSaveable { mutableStateOf(false) }
    // Read only by elapsedText for the recent-order rows below.
    val now = rememberTicker()

    Column(modifier = Modifier.fillMaxSize()) {
        TopAppBar(
            title = {
                Column {
                    // Falls back to the generic dashboard title while the restaurant is still
                    // null.
                    Text(
                        state.restaurant?.name ?: stringResource(R.string.nav_dashboard),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleLarge,
                    )
                    // The subtitle appears only once a user is known, as the role label, a middle
                    // dot, then the user's name.
                    state.user?.let { user ->
                        Text(
                            "${stringResource(
                                if (user.isOwner) R.string.role_owner else R.string.role_staff,
                            )} · ${user.name}",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            },
            actions = {
                IconButton(onClick = actions.onOpenNotifications) {
                    // The badge lambda composes nothing at zero, so the icon shows without a badge
                    // until there is at least one unread notification.
                    BadgedBox(badge = {
                        if (state.unreadNotifications > 0) {
                            Badge {
                                // Caps the displayed count: 150 unread shows "99", while 7 shows
                                // "7".
                                Text(state.unreadNotifications.coerceAtMost(99).toString())
                            }
                        }
                    }) {
                        Icon(Icons.Outlined.Notifications, contentDescription = stringResource(R.string.notifications_title))
                    }
                }
            },
        )

        // A pull gesture calls onRefresh, but the indicator is driven only by state.isRefreshing,
        // so it stays visible until the view model sets that flag back to false.
        PullToRefreshBox(
            isRefreshing = state.isRefreshing,
            onRefresh = onRefresh,
            modifier = Modifier.fillMaxSize(),
        ) {
            // Padding comes after verticalScroll, so the padding scrolls together with the content
            // instead of staying fixed around it.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(Spacing.lg),
                verticalArrangement = Arrangement.spacedBy(Spacing.lg),
            ) {
                // Open and close are asymmetric here: opening goes straight to onSetOpen(true),
                // while closing only raises confirmClose for the dialog at the end of this
                // function.
                StoreStatusCard(
                    state = state,
                    onOpen = { onSetOpen(true) },
                    onClose = { confirmClose = true },
                    onOpenStore = actions.onOpenStore,
                )

                // Takes no parameters and composes nothing while new-order alerts are allowed.
                NotificationPermissionCard()

                // The error shows only when no dashboard data exists, so a failed refresh after an
                // earlier success leaves the old figures on screen and hides the error here; the
                // null check also lets loadError be used as non-null.
                if (state.loadError != null && state.dashboard == null) {
                    Text(state.loadError.asString(), color = MaterialTheme.colorScheme.error)
                }

                // Order pipeline — one tap per stage drills into the orders board.
                SectionCard(title = stringResource(R.string.dashboard_orders_now)) {
                    // At most three tiles fit per row, so the five tiles fall into rows of three
                    // and two; the 96 dp minimum can force earlier wrapping on narrow widths.
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
                        verticalArrangement = Arrangement.spacedBy(Spacing.sm),
                        maxItemsInEachRow = 3,
                    ) {
                        // Built inside FlowRow because weight comes from its scope; tiles that
                        // share a row split its width equally, so the two tiles in the second row
                        // come out wider.
                        val tileModifier = Modifier.weight(1f).widthIn(min = 96.dp)
                        // Only the pending tile changes tone by value and is highlighted only when
                        // its count is above zero; these counts show even when dashboard is still
                        // null.
                        StatTile(
                            label = stringResource(R.string.orders_tab_new),
                            value = state.counts.pending.toString(),
                            modifier = tileModifier,
                            tone = if (state.counts.pending > 0) toneNew() else null,
                            onClick = { actions.onOpenOrders(OrderTab.NEW) },
                        )
                        StatTile(
                            label = stringResource(R.string.orders_tab_accepted),
                            value = state.counts.confirmed.toString(),
                            modifier = tileModifier,
                            onClick = { actions.onOpenOrders(OrderTab.ACCEPTED) },
                        )
                        StatTile(
                            label = stringResource(R.string.orders_tab_preparing),
                            value = state.counts.preparing.toString(),
                            modifier = tileModifier,
                            tone = toneInfo(),
                            onClick = { actions.onOpenOrders(OrderTab.PREPARING) },
                        )
                        StatTile(
                            label = stringResource(R.string.orders_tab_ready),
                            value = state.counts.ready.toString(),
                            modifier = tileModifier,
                            tone = toneWarning(),
                            onClick = { actions.onOpenOrders(OrderTab.READY) },
                        )
                        StatTile(
                            label = stringResource(R.string.orders_tab_on_the_way),
                            value = state.counts.onTheWay.toString(),
                            modifier = tileModifier,
                            onClick = { actions.onOpenOrders(OrderTab.ON_THE_WAY) },
                        )
                    }
                }

                // The whole daily, monthly and best-seller block is skipped until dashboard data
                // is present.
                state.dashboard?.let { dashboard ->
                    SectionCard(title = stringResource(R.string.dashboard_today)) {
                        LabelValueRow(
                            stringResource(R.string.stat_total_orders),
                            dashboard.today.totalOrders.toString(),
                        )
                        LabelValueRow(
                            stringResource(R.string.stat_delivered_orders),
                            dashboard.today.deliveredOrders.toString(),
                        )
                        LabelValueRow(
                            stringResource(R.string.stat_cancelled_orders),
                            dashboard.today.cancelledOrders.toString(),
                        )
                        // Order counts are visible to everyone, but money amounts and the monthly
                        // section appear only when canSeeFinance is true.
                        if (state.canSeeFinance) {
                            // Uses "THB" when the restaurant has not loaded yet (or supplies no
                            // currency), so the amounts still get formatted.
                            val currency = state.restaurant?.currency ?: "THB"
                            LabelValueRow(
                                stringResource(R.string.stat_gross_sales),
                                money(dashboard.today.grossSales, currency),
                                emphasized = true,
                            )
                            LabelValueRow(
                                stringResource(R.string.stat_payout),
                                money(dashboard.today.merchantPayout, currency),
                            )
                            Spacer(Modifier.height(Spacing.xs))
                            Text(
                                stringResource(R.string.dashboard_this_month),
                                style = MaterialTheme.typography.titleSmall,
                            )
                            // The monthly part shows only the delivered count and gross sales,
                            // followed by the note about delivered orders.
                            LabelValueRow(
                                stringResource(R.string.stat_delivered_orders),
                                dashboard.thisMonth.deliveredOrders.toString(),
                            )
                            LabelValueRow(
                                stringResource(R.string.stat_gross_sales),
                                money(dashboard.thisMonth.grossSales, currency),
                                emphasized = true,
                            )
                            Text(
                                stringResource(R.string.stat_delivered_only_note),
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    }

                    // An empty best-seller list hides the whole card instead of showing an empty
                    // section.
                    if (dashboard.bestSellers.isNotEmpty()) {
                        SectionCard(title = stringResource(R.string.dashboard_best_sellers)) {
                            // Ranks are 1-based from the list order, so the first item reads "1.
                            // name" and its quantity goes through the quantity_sold string.
                            dashboard.bestSellers.forEachIndexed { index, item ->
                                LabelValueRow(
                                    "${index + 1}. ${item.name}",
                                    stringResource(R.string.quantity_sold, item.quantity),
                                )
                            }
                        }
                    }
                }

                // The recent-orders card is left out entirely when there are no orders.
                if (state.recentOrders.isNotEmpty()) {
                    SectionCard(title = stringResource(R.string.dashboard_recent_orders)) {
                        // Each row is a full-width button that opens that order by its id.
                        state.recentOrders.forEach { order ->
                            OutlinedButton(
                                onClick = { actions.onOpenOrder(order.id) },
                                modifier = Modifier.fillMaxWidth(),
                            ) {
                                // Weight inside the button's row pushes the status chip to the far
                                // end.
                                Column(modifier = Modifier.weight(1f)) {
                                    Text(
                                        "#${order.number}",
                                        style = MaterialTheme.typography.titleSmall,
                                    )
                                    Text(
                                        elapsedText(order.placedAt, now),
                                        style = MaterialTheme.typography.bodySmall,
                                    )
                                }
                                // Passes both the status and its server label to the chip.
                                OrderStatusChip(order.status, order.statusLabel)
                            }
                        }
                    }
                }

                // Shortcuts wrap onto new lines as space runs out, with no per-row limit.
                SectionCard(title = stringResource(R.string.dashboard_shortcuts)) {
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
                        verticalArrangement = Arrangement.spacedBy(Spacing.sm),
                    ) {
                        // Opens the same NEW tab as the pending tile above.
                        ShortcutButton(
                            stringResource(R.string.shortcut_new_orders),
                            Icons.AutoMirrored.Outlined.ReceiptLong,
                        ) { actions.onOpenOrders(OrderTab.NEW) }
                        ShortcutButton(
                            stringResource(R.string.shortcut_menu),
                            Icons.Outlined.RestaurantMenu,
                            actions.onOpenMenu,
                        )
                        ShortcutButton(
                            stringResource(R.string.shortcut_store),
                            Icons.Outlined.Storefront,
                            actions.onOpenStore,
                        )
                        // The reports shortcut appears only when canSeeReports is true; the other
                        // three are always shown.
                        if (state.canSeeReports) {
                            ShortcutButton(
                                stringResource(R.string.shortcut_reports),
                                Icons.Outlined.BarChart,
                                actions.onOpenReports,
                            )
                        }
                    }
                }
            }
        }
    }

    // Confirm clears the flag before calling onSetOpen(false), while dismiss only clears it, so
    // the store stays open.
    if (confirmClose) {
        ConfirmDialog(
            title = stringResource(R.string.store_close_confirm_title),
            message = stringResource(R.string.store_close_confirm_message),
            confirmLabel = stringResource(R.string.store_close_action),
            onConfirm = { confirmClose = false; onSetOpen(false) },
            onDismiss = { confirmClose = false },
            destructive = true,
        )
    }
}

/**
 * Shows the current store status, a hint, and an open or close button that only permitted users
 * see.
 */
@Composable
private fun StoreStatusCard(
    state: DashboardUiState,
    onOpen: () -> Unit,
    onClose: () -> Unit,
    onOpenStore: () -> Unit,
) {
    SectionCard(title = stringResource(R.string.store_status_title)) {
        val restaurant = state.restaurant
        // Shows a spinner until the restaurant loads; return@SectionCard leaves only this card's
        // content lambda, not the whole screen.
        if (restaurant == null) {
            CircularProgressIndicator()
            return@SectionCard
        }
        // Drives the chip, its tone and the hint text below.
        val storeStatus = restaurant.storeStatus
        Row(verticalAlignment = Alignment.CenterVertically) {
            StatusChip(
                label = stringResource(storeStatus.labelRes()),
                tone = storeStatus.tone(),
            )
            Spacer(Modifier.weight(1f))
            OutlinedButton(onClick = onOpenStore) {
                Icon(Icons.Outlined.Storefront, contentDescription = null)
            }
        }
        Text(
            stringResource(
                when (storeStatus) {
                    StoreStatus.OPEN -> R.string.store_status_open_hint
                    StoreStatus.CLOSED -> R.string.store_status_closed_hint
                    StoreStatus.OUTSIDE_HOURS -> R.string.store_status_outside_hours_hint
                    StoreStatus.PENDING_APPROVAL -> R.string.store_status_pending_hint
                },
            ),
            style = MaterialTheme.typography.bodyMedium,
        )
        // Users without toggle rights never see the button, and neither does anyone while approval
        // is pending.
        if (state.canToggleStore && storeStatus != StoreStatus.PENDING_APPROVAL) {
            // Disabled while a toggle request is in flight, which keeps repeated taps from sending
            // another one, and also while offline.
            val enabled = !state.isTogglingStore && !state.isOffline
            // The button follows isOpen rather than storeStatus, so a status such as OUTSIDE_HOURS
            // can still show either button.
            if (restaurant.isOpen) {
                OutlinedButton(
                    onClick = onClose,
                    enabled = enabled,
                    modifier = Modifier.fillMaxWidth().height(56.dp),
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = MaterialTheme.colorScheme.error,
                    ),
                ) { Text(stringResource(R.string.store_close_action)) }
            } else {
                // Uses the theme's success colours to set the open action apart from the
                // error-coloured close action.
                Button(
                    onClick = onOpen,
                    enabled = enabled,
                    modifier = Modifier.fillMaxWidth().height(56.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = CytevelTheme.colors.success,
                        contentColor = CytevelTheme.colors.onSuccess,
                    ),
                ) { Text(stringResource(R.string.store_open_action)) }
            }
        }
    }
}

/**
 * Warning card shown while new-order alerts are not allowed, with a button
 * that requests the permission or opens the app's notification settings.
 */
@Composable
private fun NotificationPermissionCard() {
    // Used for starting the settings activity and for building OrderNotifications.
    val context = LocalContext.current
    // Starts as true, so nothing shows until the resume effect has actually found alerts blocked.
    var granted by rememberSaveable { mutableStateOf(true) }
    // Each permission result increments this key, which restarts the effect below and re-checks
    // without waiting for a resume.
    var refreshKey by rememberSaveable { mutableIntStateOf(0) }

    // Re-read on every resume and after each permission request.
    LifecycleResumeEffect(refreshKey) {
        // Uses the application context, so the check does not keep a reference to the activity.
        granted = OrderNotifications(context.applicationContext).newOrderAlertsAllowed()
        // Nothing needs undoing on pause; the check runs again on the next resume.
        onPauseOrDispose {}
    }

    // May be null when the screen is not hosted in an activity; the rationale checks then give
    // false through their == comparisons.
    val activity = LocalActivity.current
    // Opens the app's notification settings screen.
    val openSettings = {
        runCatching {
            // Any failure to start the settings screen is swallowed by runCatching, so nothing
            // happens on that tap.
            context.startActivity(
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName),
            )
        }
    }
    // Whether the system would explain the permission when the last request was made.
    var rationaleBeforeRequest by rememberSaveable { mutableStateOf(false) }

    // The launcher is registered on every composition, whether or not the card shows, so a result
    // arriving after a grant is still delivered.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { allowed ->
        refreshKey++
        // A denial with no explanation owed before or after it came without a dialog (the
        // permission was denied twice before): only the settings screen can allow it now.
        if (!allowed && !rationaleBeforeRequest &&
            activity?.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS) == false
        ) {
            // If either rationale check returned true, the user has just seen a dialog and said
            // no, so settings are not opened.
            openSettings()
        }
    }

    // Returns only after the effect and launcher are set up, so they keep working while the card
    // is hidden.
    if (granted) return

    // The card has no title; the warning row itself serves as the heading.
    SectionCard(title = null) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                Icons.Outlined.NotificationsOff,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.error,
            )
            Text(
                stringResource(R.string.dashboard_notifications_off),
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.padding(start = Spacing.sm),
            )
        }
        // Below Android 13, or when the permission is held but alerts are still not allowed, a
        // prompt cannot help, so settings are the only route.
        Button(onClick = {
            // On Android 13+ ask for the runtime permission first if it is missing.
            val needsRuntimePrompt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                !OrderNotifications(context.applicationContext).hasPermission()
            if (needsRuntimePrompt) {
                // Recorded just before launching, so the result callback can tell whether a
                // rationale was owed before this request.
                rationaleBeforeRequest =
                    activity?.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS) == true
                // The result arrives in the launcher callback above, which bumps refreshKey.
                launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                // Otherwise open the app's notification settings screen.
                openSettings()
            }
        }) {
            // The same label is used whether the tap leads to a prompt or to settings.
            Text(stringResource(R.string.dashboard_notifications_enable))
        }
    }
}

/**
 * An outlined button with an icon and a label, fixed at 52 dp high, used for each dashboard
 * shortcut.
 */
@Composable
private fun ShortcutButton(label: String, icon: ImageVector, onClick: () -> Unit) {
    OutlinedButton(onClick = onClick, modifier = Modifier.height(52.dp)) {
        Icon(icon, contentDescription = null)
        // Horizontal padding on an empty spacer leaves a gap of twice Spacing.xs between the icon
        // and the label.
        Spacer(Modifier.padding(horizontal = Spacing.xs))
        Text(label)
    }
}
