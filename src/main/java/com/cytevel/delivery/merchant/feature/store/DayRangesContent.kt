package com.cytevel.delivery.merchant.feature.store

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.RemoveCircleOutline
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource

import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.ui.theme.Spacing

/**
 * Renders the body of one day's section card: the time-range rows (opening chip, closing chip, a
 * "(next day)" hint, and a remove icon) and the add-range / apply-to-all actions. Nothing is shown
 * for a closed day.
 */
@Composable
internal fun ColumnScope.DayRangesContent(
    day: DaySchedule,
    viewModel: BusinessHoursViewModel,
    state: State<BusinessHoursUiState>,
    picking: MutableState<Triple<Int, Int, Boolean>?>,
) {
    // A closed day shows no rows or actions, even if its ranges list is non-empty.
    if (!day.isClosed) {
        day.ranges.forEachIndexed { index, range ->
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                // Both chips write to the shared picking state, passing this day and the row
                // index.
                AssistChip(
                    onClick = { openStartPicker(day, index, picking) },
                    label = { TimeLabel(range.opensAt) },
                    enabled = state.value.canEdit
                )
                // The separator is a literal en dash, not a string resource.
                Text("–")
                AssistChip(
                    onClick = { openEndPicker(day, index, picking) },
                    label = { TimeLabel(range.closesAt) },
                    enabled = state.value.canEdit
                )
                // A range that closes at or before its opening time runs past midnight.
                if (range.closesAt <= range.opensAt) {
                    Text(text = stringResource(R.string.hours_next_day), style = MaterialTheme.typography.bodySmall)
                }
                // Removal is only offered while more than one range remains.
                if (state.value.canEdit && day.ranges.size > 1) {
                    // The index is captured from this composition, so removal targets the row's
                    // position when it was drawn.
                    IconButton(onClick = { viewModel.removeRange(day.dayOfWeek, index) }) {
                        Icon(Icons.Default.RemoveCircleOutline, contentDescription = null)
                    }
                }
            }
        }
        // Without edit rights the chips still render, disabled, but no add or apply-all actions
        // appear.
        if (state.value.canEdit) {
            Row {
                // At most three ranges per day.
                if (day.ranges.size < MAX_RANGES_PER_DAY) {
                    TextButton(onClick = { viewModel.addRange(day.dayOfWeek) }) {
                        Text(stringResource(R.string.hours_add_range))
                    }
                }
                // Apply-to-all is offered whatever the range count; only this day's dayOfWeek is
                // passed.
                TextButton(onClick = { viewModel.copyToAll(day.dayOfWeek) }) {
                    Text(stringResource(R.string.hours_copy_all))
                }
            }
        }
    }
}

@Composable
private fun TimeLabel(time: String) {
    Text(time)
}

/** Opens the time picker on the opening time of the [index]th range of [day]. */
private fun openStartPicker(day: DaySchedule, index: Int, picking: MutableState<Triple<Int, Int, Boolean>?>) {
    picking.value = Triple(day.dayOfWeek, index, true)
}

/** Opens the time picker on the closing time of the [index]th range of [day]. */
private fun openEndPicker(day: DaySchedule, index: Int, picking: MutableState<Triple<Int, Int, Boolean>?>) {
    picking.value = Triple(day.dayOfWeek, index, false)
}
