/*
 * Renders the detail screen for one merchant order with Jetpack Compose. OrderDetailScreen
 * collects the Hilt-provided OrderDetailViewModel's state and one-off messages, then passes the
 * state, a refresh callback and an action callback to OrderDetailContent. OrderDetailContent shows
 * a loading view, an error view, or the scrolling order body with a bottom action bar. A cancel
 * action first opens a reason dialog, and only its confirm calls the view model's perform with the
 * chosen reason; every other action goes straight to perform with a null reason. Private helpers
 * lay out contacts, banners and role labels and open the phone dialer.
 */
package com.cytevel.delivery.merchant.feature.orderdetail

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Call
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.core.common.asString
import com.cytevel.delivery.merchant.core.ui.component.CytevelTopBar
import com.cytevel.delivery.merchant.core.ui.component.ErrorState
import com.cytevel.delivery.merchant.core.ui.component.LabelValueRow
import com.cytevel.delivery.merchant.core.ui.component.LoadingState
import com.cytevel.delivery.merchant.core.ui.component.OrderStatusChip
import com.cytevel.delivery.merchant.core.ui.component.ReasonDialog
import com.cytevel.delivery.merchant.core.ui.component.SectionCard
import com.cytevel.delivery.merchant.core.ui.component.money
import com.cytevel.delivery.merchant.core.ui.component.tone
import com.cytevel.delivery.merchant.core.ui.theme.Spacing
import com.cytevel.delivery.merchant.core.utils.DateTimeFormatting
import com.cytevel.delivery.merchant.domain.model.AvailableOrderAction
import com.cytevel.delivery.merchant.domain.model.Order
import com.cytevel.delivery.merchant.domain.model.OrderAction
import com.cytevel.delivery.merchant.domain.model.OrderStatus
import com.cytevel.delivery.merchant.feature.orders.OrderActionButton
import com.cytevel.delivery.merchant.feature.orders.PaymentStatusChip
import com.cytevel.delivery.merchant.feature.orders.labelRes
import com.cytevel.delivery.merchant.feature.orders.paymentMethodText
import java.util.Locale

/**
 * Binds the view model to the stateless content. The default argument resolves the view model
 * through Hilt, and a caller may pass another instance instead.
 */
@Composable
fun OrderDetailScreen(
    onBack: () -> Unit,
    onMessage: (UiText) -> Unit,
    viewModel: OrderDetailViewModel = hiltViewModel(),
) {
    // The state is collected only while the lifecycle is at least STARTED, and each new state
    // recomposes the screen.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // The effect is keyed on the view model, so the collector restarts only when the instance
    // changes. It is cancelled when the screen leaves composition, and messages are forwarded to
    // onMessage only while it runs.
    LaunchedEffect(viewModel) { viewModel.messages.collect { onMessage(it) } }

    // The method references forward to refresh and perform. perform receives the action and an
    // optional reason string.
    OrderDetailContent(
        state = uiState,
        onBack = onBack,
        onRefresh = viewModel::refresh,
        onAction = viewModel::perform,
    )
}

/**
 * Draws everything from the given state and callbacks; the only local state is the dialog flag.
 * The experimental opt-in is needed for PullToRefreshBox.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OrderDetailContent(
    state: OrderDetailUiState,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    onAction: (OrderAction, String?) -> Unit,
) {
    // Reading the order into a local val lets the null checks below smart-cast it to non-null
    // inside each branch.
    val order = state.order
    // Cancel/reject asks for a reason before the action is sent.
    var askReason by rememberSaveable { mutableStateOf(false) }

    Column(Modifier.fillMaxSize()) {
        CytevelTopBar(
            title = if (order == null) {
                stringResource(R.string.order_detail_loading)
            } else {
                stringResource(R.string.order_detail_title, order.number)
            },
            onBack = onBack,
        )

        // The spinner appears only when there is no order yet. If an order is already loaded, a
        // reload keeps the body on screen and pull-to-refresh shows the progress instead. With no
        // order and no load running, the error view is shown.
        when {
            order == null && state.isLoading -> LoadingState()
            // A null error falls back to the not-found text, and Retry calls the same refresh used
            // by pull-to-refresh.
            order == null -> ErrorState(
                message = (state.error ?: UiText.Res(R.string.error_not_found)).asString(),
                onRetry = onRefresh,
            )
            else -> {
                // weight(1f) gives the refreshable body all height not used by the top bar and the
                // action bar, which keeps the action bar pinned at the bottom.
                PullToRefreshBox(
                    isRefreshing = state.isRefreshing,
                    onRefresh = onRefresh,
                    modifier = Modifier.weight(1f),
                ) {
                    OrderBody(order = order, state = state)
                }

                ActionBar(
                    order = order,
                    actions = state.actions,
                    pending = state.pendingAction,
                    onAction = { available ->
                        if (available.action == OrderAction.CANCEL) {
                            askReason = true
                        } else {
                            onAction(available.action, null)
                        }
                    },
                )
            }
        }
    }

    // The dialog needs the order's status, so it is skipped while the order is null. askReason
    // stays true in that case, and the dialog reappears once an order is present again.
    if (askReason && order != null) {
        // A PENDING order gets reject wording for the title and confirm button, and any other
        // status gets cancel wording. In both cases the message and presets come from the reject
        // resources, and confirm sends OrderAction.CANCEL. Confirm clears the flag before sending,
        // so the dialog closes at once.
        ReasonDialog(
            title = stringResource(
                if (order.status == OrderStatus.PENDING) R.string.reject_title
                else R.string.cancel_title,
            ),
            message = stringResource(R.string.reject_message),
            presets = stringArrayResource(R.array.reject_reason_presets).toList(),
            confirmLabel = stringResource(
                if (order.status == OrderStatus.PENDING) R.string.order_action_reject
                else R.string.order_action_cancel,
            ),
            onConfirm = { reason ->
                askReason = false
                onAction(OrderAction.CANCEL, reason)
            },
            onDismiss = { askReason = false },
        )
    }
}

/**
 * Builds the scrolling column of section cards. The context is captured for dialing, the default
 * locale for dates, and the pricing currency for every money value.
 */
@Composable
private fun OrderBody(order: Order, state: OrderDetailUiState) {
    val context = LocalContext.current
    // The locale is read from the JVM default on each composition, not from the Compose
    // configuration.
    val locale = Locale.getDefault()
    val currency = order.pricing.currency

    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(Spacing.lg),
        verticalArrangement = Arrangement.spacedBy(Spacing.lg),
    ) {
        // --- Summary ---
        SectionCard {
            // The weighted number text pushes the status chip to the trailing edge.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "#${order.number}",
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f),
                )
                OrderStatusChip(status = order.status, label = order.statusLabel)
            }
            order.placedAt?.let {
                LabelValueRow(
                    stringResource(R.string.order_placed_at),
                    DateTimeFormatting.formatDateTime(it, locale),
                )
            }
            // The minutes count is both the plural quantity and the format argument, so 1 selects
            // the singular form and 15 selects the plural form filled with 15.
            order.estimatedPrepMinutes?.let {
                LabelValueRow(
                    stringResource(R.string.order_prep_time),
                    pluralStringResource(R.plurals.minutes, it, it),
                )
            }
            // This row always shows the delivery label, whatever the order's data.
            LabelValueRow(
                stringResource(R.string.order_delivery_type),
                stringResource(R.string.order_delivery_type_delivery),
            )
            // The cancel reason and the cancelling role appear only on CANCELLED orders, even if
            // the fields are set for other statuses.
            if (order.status == OrderStatus.CANCELLED) {
                order.cancelReason?.let {
                    LabelValueRow(stringResource(R.string.order_cancel_reason), it)
                }
                // `cancelledByRole` is a raw role key, mapped to display text here.
                order.cancelledByRole?.let {
                    LabelValueRow(stringResource(R.string.order_cancelled_by), roleText(it))
                }
            }
        }

        // Online payment still owed on an order that is not finished yet.
        if (order.awaitingPayment && !order.status.isTerminal) {
            InfoBanner(stringResource(R.string.order_awaiting_payment_hint))
        }

        // --- Customer & fulfilment address ---
        SectionCard(title = stringResource(R.string.order_section_customer)) {
            // A missing name falls back to the unknown-customer text. A null phone hides both the
            // number and the call button.
            ContactRow(
                name = order.customerName ?: stringResource(R.string.order_customer_unknown),
                phone = order.customerPhone,
                onCall = { dial(context, it) },
            )
            // The address row is skipped when singleLine is blank, but a non-null note is still
            // shown on its own.
            order.deliveryAddress?.let { address ->
                if (address.singleLine.isNotBlank()) {
                    LabelValueRow(stringResource(R.string.order_address), address.singleLine)
                }
                address.note?.let {
                    LabelValueRow(stringResource(R.string.order_address_note), it)
                }
            }
        }

        order.rider?.let { rider ->
            SectionCard(title = stringResource(R.string.order_section_rider)) {
                ContactRow(
                    name = rider.name ?: stringResource(R.string.order_rider_unknown),
                    phone = rider.phone,
                    onCall = { dial(context, it) },
                )
                // Only non-null parts are joined with a middle dot. A type with a null plate shows
                // the type alone, and when both are null the empty string hides the row.
                val vehicle = listOfNotNull(rider.vehicleType, rider.vehiclePlate).joinToString(" · ")
                if (vehicle.isNotBlank()) {
                    LabelValueRow(stringResource(R.string.order_rider_vehicle), vehicle)
                }
            }
        }

        // --- Items ---
        SectionCard(title = pluralStringResource(R.plurals.order_item_count, order.itemCount, order.itemCount)) {
            // A divider goes between items, never before the first one.
            order.items.forEachIndexed { index, item ->
                if (index > 0) HorizontalDivider()
                Row(verticalAlignment = Alignment.Top) {
                    // The fixed 40dp quantity column lines up item names across rows.
                    Text(
                        text = "${item.quantity}×",
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.width(40.dp),
                    )
                    Column(Modifier.weight(1f)) {
                        Text(item.name, style = MaterialTheme.typography.titleMedium)
                        // An option's price note appears only when its adjustment is nonzero, so
                        // negative adjustments show too. An adjustment of zero adds nothing.
                        item.options.forEach { option ->
                            val priceNote = if (option.priceAdjustment.signum() != 0) {
                                " (${money(option.priceAdjustment, currency)})"
                            } else {
                                ""
                            }
                            // The group and name are joined with a colon, so a null group leaves
                            // only the option name after the bullet.
                            Text(
                                text = "• " + listOfNotNull(option.group, option.name)
                                    .joinToString(": ") + priceNote,
                                style = MaterialTheme.typography.bodyMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                        item.note?.let {
                            Text(
                                text = stringResource(R.string.order_item_note, it),
                                style = MaterialTheme.typography.bodyMedium,
                                color = MaterialTheme.colorScheme.error,
                            )
                        }
                    }
                    // The line total comes from the item as given; it is not computed from
                    // quantity and options here.
                    Text(money(item.lineTotal, currency), style = MaterialTheme.typography.bodyLarge)
                }
            }
        }

        order.customerNote?.let { note ->
            SectionCard(title = stringResource(R.string.order_customer_note)) {
                Text(note, style = MaterialTheme.typography.bodyLarge)
            }
        }

        // --- Payment & totals ---
        SectionCard(title = stringResource(R.string.order_section_payment)) {
            // The payment method text fills the row and the payment status chip sits at its end.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = paymentMethodText(order),
                    style = MaterialTheme.typography.bodyLarge,
                    modifier = Modifier.weight(1f),
                )
                PaymentStatusChip(order)
            }

            // The subtotal and delivery fee always show, even at zero.
            LabelValueRow(stringResource(R.string.order_subtotal), money(order.pricing.subtotal, currency))
            // Discounts appear only when positive and are prefixed with a minus sign, so a
            // discount of 5 reads as "-" followed by the formatted 5.
            if (order.pricing.discountTotal.signum() > 0) {
                LabelValueRow(
                    stringResource(R.string.order_discount),
                    "-" + money(order.pricing.discountTotal, currency),
                )
            }
            LabelValueRow(stringResource(R.string.order_delivery_fee), money(order.pricing.deliveryFee, currency))
            if (order.pricing.deliveryFeeDiscount.signum() > 0) {
                LabelValueRow(
                    stringResource(R.string.order_delivery_fee_discount),
                    "-" + money(order.pricing.deliveryFeeDiscount, currency),
                )
            }
            // The service fee and tax rows are hidden unless the amount is positive.
            if (order.pricing.serviceFee.signum() > 0) {
                LabelValueRow(stringResource(R.string.order_service_fee), money(order.pricing.serviceFee, currency))
            }
            if (order.pricing.taxTotal.signum() > 0) {
                LabelValueRow(stringResource(R.string.order_tax), money(order.pricing.taxTotal, currency))
            }
            // The grand total is shown as supplied by pricing. It is not summed from the rows
            // above.
            LabelValueRow(
                stringResource(R.string.order_grand_total),
                money(order.pricing.grandTotal, currency),
                emphasized = true,
            )

            // Settlement, shown only when the state allows it.
            if (state.showSettlement) {
                // This assertion depends on showSettlement being true only when the order carries
                // a settlement.
                val settlement = order.settlement!!
                HorizontalDivider()
                // Commission is shown as a deduction, and the payout is emphasized like the grand
                // total.
                LabelValueRow(
                    stringResource(R.string.order_commission),
                    "-" + money(settlement.commissionAmount, currency),
                )
                LabelValueRow(
                    stringResource(R.string.order_payout),
                    money(settlement.merchantPayout, currency),
                    emphasized = true,
                )
            }
        }

        // --- Timeline ---
        if (order.history.isNotEmpty()) {
            // The timeline follows the order of the history list. Each entry's dot takes the
            // content color of its target status's tone.
            SectionCard(title = stringResource(R.string.order_timeline)) {
                order.history.forEach { change ->
                    Row(verticalAlignment = Alignment.Top) {
                        Surface(
                            modifier = Modifier
                                .padding(top = 6.dp)
                                .size(10.dp),
                            shape = CircleShape,
                            color = change.to.tone().content,
                        ) {}
                        Spacer(Modifier.width(Spacing.md))
                        Column(Modifier.weight(1f)) {
                            Text(
                                text = stringResource(change.to.labelRes()),
                                style = MaterialTheme.typography.titleSmall,
                            )
                            // The timestamp and role are joined with a middle dot when present. If
                            // both are null the text is empty.
                            Text(
                                text = listOfNotNull(
                                    change.at?.let { DateTimeFormatting.formatDateTime(it, locale) },
                                    change.byRole?.let { roleText(it) },
                                ).joinToString(" · "),
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                            change.note?.let {
                                Text(it, style = MaterialTheme.typography.bodySmall)
                            }
                        }
                    }
                }
            }
        }

        // An error that arrives while an order is loaded, for example from a failed refresh or
        // action, shows at the bottom of the body rather than replacing it.
        state.error?.let {
            Text(
                text = it.asString(),
                color = MaterialTheme.colorScheme.error,
            )
        }
    }
}

/**
 * Shows blocking reasons, one button per available action, and a sending hint. It returns without
 * drawing anything when no actions are available.
 */
@Composable
private fun ActionBar(
    order: Order,
    actions: List<AvailableOrderAction>,
    pending: OrderAction?,
    onAction: (AvailableOrderAction) -> Unit,
) {
    if (actions.isEmpty()) return

    Surface(tonalElevation = 3.dp, shadowElevation = 8.dp) {
        Column(
            Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(Spacing.lg),
            verticalArrangement = Arrangement.spacedBy(Spacing.sm),
        ) {
            // Each distinct blocking reason, once, above the buttons.
            actions.mapNotNull { it.blockedReason }.distinct().forEach { reason ->
                Text(
                    text = stringResource(reason.labelRes()),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.error,
                )
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
                verticalAlignment = Alignment.Top,
            ) {
                // Sorting by enum ordinal keeps the button order fixed whatever order the list
                // arrives in. CANCEL gets weight 1 and the others weight 2, so with cancel and one
                // other action the cancel button takes a third of the row.
                actions.sortedBy { it.action.ordinal }.forEach { available ->
                    OrderActionButton(
                        order = order,
                        available = available,
                        pending = pending == available.action,
                        onClick = { onAction(available) },
                        modifier = Modifier.weight(
                            if (available.action == OrderAction.CANCEL) 1f else 2f,
                        ),
                    )
                }
            }
            // The sending hint shows while any action is pending. Only the button whose action
            // matches pending gets the pending flag.
            if (pending != null) {
                Text(
                    text = stringResource(R.string.order_action_sending),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

/**
 * A non-null phone is always printed, but the call button needs a non-blank number.
 */
@Composable
private fun ContactRow(name: String, phone: String?, onCall: (String) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(name, style = MaterialTheme.typography.titleMedium)
            phone?.let {
                Text(
                    text = it,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        if (!phone.isNullOrBlank()) {
            IconButton(onClick = { onCall(phone) }) {
                Icon(Icons.Outlined.Call, contentDescription = stringResource(R.string.order_call, name))
            }
        }
    }
}

/**
 * A full-width tinted row with an info icon and a message, using the tertiary container colors.
 */
@Composable
private fun InfoBanner(text: String) {
    Surface(
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.tertiaryContainer,
        contentColor = MaterialTheme.colorScheme.onTertiaryContainer,
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(Spacing.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is decorative, so a null content description leaves accessibility services
            // to read only the text.
            Icon(Icons.Outlined.Info, contentDescription = null)
            Spacer(Modifier.width(Spacing.sm))
            Text(text, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/**
 * Maps raw role keys to localized labels, and both admin keys share one label. An unknown key is
 * returned unchanged, so "dispatcher" would be shown as "dispatcher".
 */
@Composable
private fun roleText(role: String): String = when (role) {
    "merchant_owner" -> stringResource(R.string.role_owner)
    "merchant_staff" -> stringResource(R.string.role_staff)
    "customer" -> stringResource(R.string.role_customer)
    "rider" -> stringResource(R.string.role_rider)
    "area_admin", "super_admin" -> stringResource(R.string.role_admin)
    "system" -> stringResource(R.string.role_system)
    else -> role
}

/**
 * ACTION_DIAL opens the dialer with the number filled in and does not place the call. runCatching
 * swallows failures, such as having no app that handles tel: links, so the tap then does nothing.
 */
private fun dial(context: Context, phone: String) {
    runCatching {
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }
}
