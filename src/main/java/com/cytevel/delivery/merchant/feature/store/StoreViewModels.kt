package com.cytevel.delivery.merchant.feature.store

import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.common.AppError
import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.data.mapper.locationLockReason
import com.cytevel.delivery.merchant.domain.model.BusinessHour
import com.cytevel.delivery.merchant.domain.model.LocationLockReason
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Presentation helpers: mapping API business-hours rows to/from the per-day
 * view model, and store location errors to messages.
 */

const val MAX_RANGES_PER_DAY = 3

/** Weekday display order; day 0 comes last. */
val DISPLAY_ORDER = listOf(1, 2, 3, 4, 5, 6, 0)

/**
 * Maps a flat list of hours rows into one [DaySchedule] per weekday
 * (see [DISPLAY_ORDER]). An empty list falls back to open-every-day from
 * [fallbackOpen]/[fallbackClose]. The second result is `true` when
 * the snapshot came from that fallback (nothing was saved) rather than
 * from a real schedule.
 */
fun toSchedule(
    hours: List<BusinessHour>,
    fallbackOpen: String?,
    fallbackClose: String?,
): Pair<List<DaySchedule>, Boolean> {
    // Fallback applies only when no rows exist at all. If any day has rows, every day without rows
    // is shown closed.
    val fromFallback = hours.isEmpty()
    val days =
        DISPLAY_ORDER.map { dow ->
            val rows = hours.filter { it.dayOfWeek == dow }
            when {
                // Nothing saved for this day: open only when the whole
                // schedule was empty.
                rows.isEmpty() ->
                    DaySchedule(
                        dayOfWeek = dow,
                        isClosed = !fromFallback,
                        ranges =
                            listOf(
                                TimeRange(
                                    opensAt = fallbackOpen ?: "09:00",
                                    closesAt = fallbackClose ?: "21:00",
                                ),
                            ),
                    )
                // A day whose rows are all closed toggles off but still
                // keeps a 09:00–21:00 default in case the user toggles it on.
                rows.all { it.isClosed } ->
                    DaySchedule(
                        dayOfWeek = dow,
                        isClosed = true,
                        ranges = listOf(TimeRange("09:00", "21:00")),
                    )
                else ->
                    DaySchedule(
                        dayOfWeek = dow,
                        isClosed = false,
                        ranges =
                            rows
                                .filterNot { it.isClosed }
                                .map { TimeRange(it.opensAt ?: "09:00", it.closesAt ?: "21:00") },
                    )
            }
        }
    // For example, an empty list with fallbacks of null gives seven open days of 09:00–21:00,
    // paired with true.
    return days to fromFallback
}

/** Flattens per-day drafts back to flat API rows: closed days become one
 * `isClosed` row; open days become one row per shift. */
fun List<DaySchedule>.toBusinessHours(): List<BusinessHour> =
    flatMap { day ->
        if (day.isClosed) {
            // A closed day always saves one row with null times. Its kept default range is not
            // sent.
            listOf(
                BusinessHour(
                    dayOfWeek = day.dayOfWeek,
                    opensAt = null,
                    closesAt = null,
                    isClosed = true,
                ),
            )
        } else {
            // An open day with no ranges yields no rows. On reload it reads as closed, or as the
            // open-every-day fallback if no day produced rows.
            day.ranges.map { range ->
                BusinessHour(
                    dayOfWeek = day.dayOfWeek,
                    opensAt = range.opensAt,
                    closesAt = range.closesAt,
                    isClosed = false,
                )
            }
        }
    }

/**
 * Returns null for non-HTTP errors and unmatched codes, so the caller keeps its own message.
 */
fun AppError.locationError(): UiText? {
    if (this !is AppError.Http) return null
    return when (code) {
        "restaurant_location_outside_area" -> UiText.Res(R.string.store_error_outside_area)
        "restaurant_location_locked" ->
            UiText.Res(
                locationLockMessage(
                    ((data as? JsonObject)?.get("reason") as? JsonPrimitive)?.content?.locationLockReason(),
                ),
            )
        else -> null
    }
}

/**
 * A missing, unparsed or unlisted reason falls back to the generic locked message.
 */
fun locationLockMessage(reason: LocationLockReason?): Int =
    when (reason) {
        LocationLockReason.ACCEPTING_ORDERS -> R.string.store_location_locked_open
        LocationLockReason.ACTIVE_ORDERS -> R.string.store_location_locked_orders
        else -> R.string.store_location_locked
    }
