/*
 * Builds the owner-only reports screen from the `ReportsViewModel` state and sends the user's
 * choices back to the view model. `ReportPreset.range` turns a preset into an inclusive start and
 * end date, and `defaultGrouping` picks day or month buckets from the span of a range.
 * `ReportsScreen` reads `uiState` and draws, in order, the period chips, the date range, any
 * error, the summary card, the sales bars, the best sellers and the single-day report. Two dialog
 * flags, saved across recreation, open date pickers whose confirm buttons call `setCustomRange` or
 * `setDailyDate`. Private helpers format period keys and payment codes, and draw the proportional
 * bars.
 */
package com.cytevel.delivery.merchant.feature.reports

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AssistChip
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DateRangePicker
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberDateRangePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.common.asString
import com.cytevel.delivery.merchant.core.ui.component.CytevelTopBar
import com.cytevel.delivery.merchant.core.ui.component.EmptyState
import com.cytevel.delivery.merchant.core.ui.component.LabelValueRow
import com.cytevel.delivery.merchant.core.ui.component.SectionCard
import com.cytevel.delivery.merchant.core.ui.component.money
import com.cytevel.delivery.merchant.core.ui.theme.Spacing
import com.cytevel.delivery.merchant.core.utils.DateTimeFormatting
import com.cytevel.delivery.merchant.domain.model.SalesGrouping
import java.math.BigDecimal
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import java.util.Locale

/**
 * Reports. Owner-only: non-owners see a notice instead of the reports.
 *
 * Presets map to date windows — today; last 7/30 days; this month; custom
 * via [DateRangePicker]. Sales render as Compose bars.
 * The daily report date is chosen from a per-day picker.
 *
 * Export is not offered here; the screen shows a note instead.
 */

// --- Pure range logic --------------------------------------------------------
internal fun ReportPreset.range(today: LocalDate): Pair<LocalDate, LocalDate> = when (this) {
  // Both bounds are inclusive, so TODAY covers exactly one day.
  ReportPreset.TODAY -> today to today
  // Subtracting 6 gives seven days counting today: on day 10 this yields day 4 to day 10. For the
  // same reason, LAST_30_DAYS subtracts 29.
  ReportPreset.LAST_7_DAYS -> today.minusDays(6) to today
  ReportPreset.LAST_30_DAYS -> today.minusDays(29) to today
  // The window runs from the first of the current month to today, so on the 1st it is a single
  // day.
  ReportPreset.THIS_MONTH -> today.withDayOfMonth(1) to today
  // Caller supplies explicit bounds; fall back to a 30-day window.
  ReportPreset.CUSTOM -> today.minusDays(29) to today
}

/** Monthly grouping for ranges longer than ~2 months; daily otherwise. */
internal fun defaultGrouping(from: LocalDate, to: LocalDate): SalesGrouping =
  if (ChronoUnit.DAYS.between(from, to) > 62) SalesGrouping.MONTH else SalesGrouping.DAY

/**
 * Returns early with only the top bar and a notice when `uiState.allowed` is false. Otherwise the
 * whole report is one scrolling column inside a pull-to-refresh box, and the two pickers are
 * composed after it when their flags are set.
 */
@Composable
fun ReportsScreen(viewModel: ReportsViewModel = hiltViewModel()) {
  // Collection follows the lifecycle, and each new state recomposes the screen.
  val uiState by viewModel.uiState.collectAsStateWithLifecycle()
  // The default locale is read on every recomposition and is used for all date labels. Hour labels
  // use `Locale.US` instead.
  val locale = Locale.getDefault()

  // The flag is saveable, so an open dialog survives rotation. The picker's own selection is not
  // saved, because its state is created inside the `if` below.
  var showRangePicker by rememberSaveable { mutableStateOf(false) }
  var showDailyPicker by rememberSaveable { mutableStateOf(false) }

  Column(modifier = Modifier.fillMaxSize()) {
    CytevelTopBar(stringResource(R.string.nav_reports))

    // Non-owners get only the notice. The chips that set the dialog flags are never composed for
    // them.
    if (!uiState.allowed) {
      EmptyState(stringResource(R.string.reports_owner_only))
      // `return@Column` leaves only the column lambda, so the picker blocks after it are still
      // evaluated.
      return@Column
    }

    // Pulling down calls `load`, and the spinner follows `isLoading` rather than the gesture.
    PullToRefreshBox(
      isRefreshing = uiState.isLoading,
      onRefresh = viewModel::load,
      modifier = Modifier.fillMaxSize(),
    ) {
      // The scroll modifier lets the content move inside the refresh box, so a pull at the top
      // starts a refresh.
      Column(
        verticalArrangement = Arrangement.spacedBy(Spacing.lg),
        modifier = Modifier
          .fillMaxSize()
          .verticalScroll(rememberScrollState())
          .padding(Spacing.lg),
      ) {
        // Period selector.
        FlowRow(horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
          // There is one chip per enum entry, in declaration order. CUSTOM only opens the range
          // dialog, and the view model hears of it only when that dialog is confirmed.
          ReportPreset.entries.forEach { preset ->
            FilterChip(
              selected = uiState.preset == preset,
              onClick = {
                if (preset == ReportPreset.CUSTOM) showRangePicker = true
                else viewModel.selectPreset(preset)
              },
              label = { Text(stringResource(preset.labelRes)) },
            )
          }
        }
        // The range shown is whatever `from` and `to` the state holds, whichever preset produced
        // them.
        Text(
          stringResource(
            R.string.report_range,
            DateTimeFormatting.formatLocalDate(uiState.from, locale),
            DateTimeFormatting.formatLocalDate(uiState.to, locale),
          ),
          style = MaterialTheme.typography.bodyMedium,
        )

        // An error is shown above the results, and any sections still present in the state keep
        // rendering below it.
        uiState.error?.let { err ->
          Text(err.asString(), color = MaterialTheme.colorScheme.error)
        }

        // Summary stats.
        uiState.summary?.let { stats ->
          SectionCard(stringResource(R.string.report_summary)) {
            // The summary card appears only when `summary` is non-null. All money rows use the one
            // `uiState.currency`.
            LabelValueRow(stringResource(R.string.stat_total_orders), stats.totalOrders.toString())
            LabelValueRow(stringResource(R.string.stat_delivered_orders), stats.deliveredOrders.toString())
            LabelValueRow(stringResource(R.string.stat_cancelled_orders), stats.cancelledOrders.toString())
            HorizontalDivider()
            LabelValueRow(stringResource(R.string.stat_food_sales), money(stats.foodSales, uiState.currency))
            LabelValueRow(stringResource(R.string.stat_discounts), money(stats.discounts, uiState.currency))
            LabelValueRow(stringResource(R.string.stat_gross_sales), money(stats.grossSales, uiState.currency))
            LabelValueRow(stringResource(R.string.stat_commission), money(stats.commission, uiState.currency))
            // The payout row is emphasized as the card's key figure.
            LabelValueRow(
              stringResource(R.string.stat_payout),
              money(stats.merchantPayout, uiState.currency),
              emphasized = true,
            )
            Text(
              stringResource(R.string.stat_delivered_only_note),
              style = MaterialTheme.typography.bodySmall,
              color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
          }
        }

        // Sales over the period.
        SectionCard(stringResource(R.string.report_sales_by_period)) {
          // Grouping selector (per day / per month).
          Row(horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
            // Each grouping chip is highlighted from state and asks the view model to switch the
            // bucket size.
            FilterChip(
              selected = uiState.grouping == SalesGrouping.DAY,
              onClick = { viewModel.setGrouping(SalesGrouping.DAY) },
              label = { Text(stringResource(R.string.report_group_day)) },
            )
            FilterChip(
              selected = uiState.grouping == SalesGrouping.MONTH,
              onClick = { viewModel.setGrouping(SalesGrouping.MONTH) },
              label = { Text(stringResource(R.string.report_group_month)) },
            )
          }
          // An empty list shows a no-data line instead of bars.
          val bars = uiState.sales
          if (bars.isEmpty()) {
            Text(stringResource(R.string.report_no_data), style = MaterialTheme.typography.bodyMedium)
          } else {
            // The largest gross value scales every bar. It becomes null when it is zero or
            // negative, so that no division by zero happens.
            val max = bars.maxOf { it.grossSales }.takeIf { it > BigDecimal.ZERO }
            // The fraction is gross over max: with a max of 500, a row of 125 gets a 0.25-wide
            // bar. A negative row gives a negative fraction, which `SalesBar` clamps to 0.
            bars.forEach { row ->
              SalesBar(
                label = periodLabel(row.period, locale),
                value = money(row.grossSales, uiState.currency),
                detail = stringResource(
                  R.string.report_row_detail,
                  row.orders,
                  money(row.payout, uiState.currency),
                ),
                fraction = if (max != null) {
                  (row.grossSales.toFloat() / max.toFloat())
                } else {
                  // When no period has positive sales, every bar is drawn empty.
                  0f
                },
              )
            }
          }
        }

        // Top-selling items.
        SectionCard(stringResource(R.string.dashboard_best_sellers)) {
          // The no-data line and the loop are independent. With an empty list, only the line
          // shows.
          if (uiState.bestSellers.isEmpty()) {
            Text(stringResource(R.string.report_no_data))
          }
          // Rows are ranked from 1 in list order, and each shows quantity and sales.
          uiState.bestSellers.forEachIndexed { i, best ->
            LabelValueRow(
              label = "${i + 1}. ${best.name}",
              value = "${stringResource(R.string.quantity_sold, best.quantity)} · ${money(best.sales, uiState.currency)}",
            )
          }
        }

        // Daily report (single day).
        SectionCard(stringResource(R.string.report_daily)) {
          // The chip shows the selected day and opens the single-day picker.
          AssistChip(
            onClick = { showDailyPicker = true },
            label = {
              Text(DateTimeFormatting.formatLocalDate(uiState.dailyDate, locale))
            },
          )
          // A null `daily` means there is no day report to show.
          val daily = uiState.daily
          if (daily == null) {
            Text(stringResource(R.string.report_no_data))
          } else {
            LabelValueRow(stringResource(R.string.stat_total_orders), daily.summary.totalOrders.toString())
            LabelValueRow(
              stringResource(R.string.stat_gross_sales),
              money(daily.summary.grossSales, uiState.currency),
              emphasized = true,
            )
            // The payment section appears only when there are entries. Each label adds the order
            // count in parentheses.
            if (daily.payments.isNotEmpty()) {
              Text(stringResource(R.string.report_by_payment), style = MaterialTheme.typography.titleSmall)
              daily.payments.forEach { p ->
                LabelValueRow(
                  label = "${paymentLabel(p.paymentMethod)} (${p.orders})",
                  value = money(p.total, uiState.currency),
                )
              }
            }
            // Hours with no orders are dropped, so only active hours get bars.
            val busyHours = daily.hourly.filter { it.orders > 0 }
            if (busyHours.isNotEmpty()) {
              Text(stringResource(R.string.report_by_hour), style = MaterialTheme.typography.titleSmall)
              // These bars scale by order count, not by sales. With a busiest hour of 8 orders, an
              // hour with 2 gets 0.25. The floor of 1 keeps the divisor positive.
              val max = busyHours.maxOf { it.orders }.coerceAtLeast(1)
              // The label is zero-padded: hour 9 becomes "09:00". `Locale.US` keeps the digits
              // ASCII.
              busyHours.forEach { h ->
                SalesBar(
                  label = String.format(Locale.US, "%02d:00", h.hour),
                  value = money(h.grossSales, uiState.currency),
                  detail = stringResource(R.string.report_orders_count, h.orders),
                  fraction = h.orders.toFloat() / max,
                )
              }
            }
            if (daily.cancelled.isNotEmpty()) {
              Text(stringResource(R.string.report_cancelled), style = MaterialTheme.typography.titleSmall)
              // A missing `cancelledAt` or `reason` prints as an empty string.
              daily.cancelled.forEach { o ->
                LabelValueRow(
                  label = "#${o.orderNumber} ${o.cancelledAt ?: ""}",
                  value = o.reason ?: "",
                )
              }
            }
          }
        }

        // A note is shown here in place of any export action.
        Text(
          stringResource(R.string.report_export_web),
          style = MaterialTheme.typography.bodySmall,
          color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
      }
    }
  }

  // The range state is remembered inside the `if`, so closing the dialog discards it and the next
  // opening starts blank.
  if (showRangePicker) {
    val pickerState = rememberDateRangePickerState()
    // OK stays disabled until a start date is picked, so the `!!` on the start always sees a
    // value. A missing end makes a one-day range from start to start.
    DatePickerDialog(
      onDismissRequest = { showRangePicker = false },
      confirmButton = {
        TextButton(
          enabled = pickerState.selectedStartDateMillis != null,
          onClick = {
            val start = pickerState.selectedStartDateMillis!!.toLocalDate()
            val end = pickerState.selectedEndDateMillis?.toLocalDate() ?: start
            viewModel.setCustomRange(start, end)
            showRangePicker = false
          },
        ) { Text(stringResource(R.string.common_ok)) }
      },
      dismissButton = {
        TextButton(onClick = { showRangePicker = false }) { Text(stringResource(R.string.common_cancel)) }
      },
    ) {
      // The fixed height bounds the range picker inside the dialog.
      DateRangePicker(state = pickerState, modifier = Modifier.height(480.dp))
    }
  }

  // The day picker also starts with no selection each time it opens.
  if (showDailyPicker) {
    val dayState = rememberDatePickerState()
    // OK with nothing selected just closes the dialog without changing the date.
    DatePickerDialog(
      onDismissRequest = { showDailyPicker = false },
      confirmButton = {
        TextButton(onClick = {
          dayState.selectedDateMillis?.let { viewModel.setDailyDate(it.toLocalDate()) }
          showDailyPicker = false
        }) { Text(stringResource(R.string.common_ok)) }
      },
      dismissButton = {
        TextButton(onClick = { showDailyPicker = false }) { Text(stringResource(R.string.common_cancel)) }
      },
    ) {
      DatePicker(state = dayState)
    }
  }
}

/** Formats ISO date period keys; any other key is shown as-is. */
private fun periodLabel(period: String, locale: Locale): String {
  // Keys in ISO `yyyy-MM-dd` form are formatted for the locale. A key that fails to parse, such as
  // a month key without a day, is returned unchanged.
  return try {
    val date = LocalDate.parse(period)
    DateTimeFormatting.formatLocalDate(date, locale)
  } catch (_: Throwable) {
    period
  }
}

/**
 * The function is composable because `stringResource` must be called in composition. Unknown codes
 * show as the raw method string.
 */
@Composable
private fun paymentLabel(method: String): String = when (method) {
  "cash" -> stringResource(R.string.payment_cash)
  "promptpay" -> stringResource(R.string.payment_promptpay)
  "credit_card" -> stringResource(R.string.payment_credit_card)
  "bank_transfer" -> stringResource(R.string.payment_bank_transfer)
  else -> method
}

/** A label + value row with a fraction-width primary bar underneath. */
@Composable
private fun SalesBar(label: String, value: String, detail: String, fraction: Float) {
  // Merging descendants makes the label, value and detail one accessibility node with a combined
  // description.
  Column(
    modifier = Modifier
      .fillMaxWidth()
      .semantics(mergeDescendants = true) {
        contentDescription = "$label $value $detail"
      },
  ) {
    // The weighted label takes up the spare width, which pushes the value to the row's end.
    Row(verticalAlignment = Alignment.CenterVertically) {
      Text(label, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.weight(1f))
      Text(value, style = MaterialTheme.typography.bodyMedium)
    }
    // The outer box is the full-width track, and the inner box fills part of it.
    Box(
      modifier = Modifier
        .fillMaxWidth()
        .height(8.dp)
        .background(
          MaterialTheme.colorScheme.surfaceVariant,
          MaterialTheme.shapes.small,
        ),
    ) {
      // The fraction is clamped to 0..1 before sizing: -0.2 draws nothing and 1.3 fills the track.
      Box(
        modifier = Modifier
          .fillMaxHeight()
          .fillMaxWidth(fraction.coerceIn(0f, 1f))
          .background(
            MaterialTheme.colorScheme.primary,
            MaterialTheme.shapes.small,
          ),
      )
    }
    // The detail line sits under the bar in a muted colour.
    Text(
      detail,
      style = MaterialTheme.typography.bodySmall,
      color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
  }
}

// Converts the picker's UTC-midnight millis to a LocalDate using the UTC zone
// so the chosen calendar day is preserved verbatim.
private fun Long.toLocalDate(): LocalDate =
  Instant.ofEpochMilli(this).atZone(ZoneOffset.UTC).toLocalDate()
