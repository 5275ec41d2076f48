/*
 * Unit checks on the store rules, with no app launched. toSchedule turns saved BusinessHour rows
 * into seven DaySchedule entries plus a flag for whether defaults were used, and toBusinessHours
 * turns them back into rows. locationError maps an AppError to the store location message, or to
 * null. The two trailing toSchedule arguments are null in every case here.
 */
package com.cytevel.delivery.merchant.feature.store

import com.cytevel.delivery.merchant.R
import com.cytevel.delivery.merchant.core.common.AppError
import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.domain.model.BusinessHour
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class StoreRulesTest {
    @Test
    fun nothingSavedMeansOpenEveryDayFromMondayToSunday() {
        // An empty list falls back to defaults and sets the flag.
        val (days, fallback) = toSchedule(emptyList(), null, null)
        assertEquals(true, fallback)
        // The week runs Monday, numbered 1, through Saturday, and then Sunday, numbered 0.
        assertEquals(listOf(1, 2, 3, 4, 5, 6, 0), days.map { it.dayOfWeek })
        // The expected list reuses each day's own number, so only the open flag and the 09:00 to
        // 21:00 range are compared.
        assertEquals(List(7) { DaySchedule(days[it].dayOfWeek, false, listOf(TimeRange("09:00", "21:00"))) }, days)
    }

    @Test
    fun rangesRoundTripAndARangeCrossingMidnightStaysOnItsDay() {
        val saved = listOf(
            BusinessHour(1, "08:00", "11:00", false),
            BusinessHour(1, "18:00", "02:00", false, crossesMidnight = true),
            BusinessHour(0, null, null, true),
        )
        // Any saved row turns the fallback off.
        val (days, fallback) = toSchedule(saved, null, null)
        assertEquals(false, fallback)
        // Monday keeps both ranges in saved order, and the overnight range stays on Monday.
        assertEquals(DaySchedule(1, false, listOf(TimeRange("08:00", "11:00"), TimeRange("18:00", "02:00"))), days.first())
        // A day without rows is closed once anything is saved; a closed day keeps a default range to reopen with.
        assertEquals(DaySchedule(2, true, listOf(TimeRange("09:00", "21:00"))), days[1])
        assertEquals(DaySchedule(0, true, listOf(TimeRange("09:00", "21:00"))), days.last())
        val rows = days.toBusinessHours()
        // The written rows carry crossesMidnight as false, so only the times round-trip.
        assertEquals(saved.take(2).map { it.copy(crossesMidnight = false) }, rows.filter { it.dayOfWeek == 1 })
        assertEquals(listOf(BusinessHour(0, null, null, true)), rows.filter { it.dayOfWeek == 0 })
        // Monday gives 2 rows, and each of the six closed days gives one row with null times,
        // which makes 8 rows.
        assertEquals(8, rows.size)
    }

    @Test
    fun theLocationLockReasonPicksItsMessage() {
        // locked builds a 422 with that code and puts the reason into data only when it is
        // non-null.
        fun locked(reason: String?) = AppError.Http(422, "restaurant_location_locked", data = buildJsonObject { reason?.let { put("reason", JsonPrimitive(it)) } })
        assertEquals(UiText.Res(R.string.store_location_locked_open), locked("restaurant_accepting_orders").locationError())
        assertEquals(UiText.Res(R.string.store_location_locked_orders), locked("restaurant_has_active_orders").locationError())
        // An unknown reason and a missing reason both fall back to the generic locked message.
        assertEquals(UiText.Res(R.string.store_location_locked), locked("something_new").locationError())
        assertEquals(UiText.Res(R.string.store_location_locked), locked(null).locationError())
        assertEquals(UiText.Res(R.string.store_error_outside_area), AppError.Http(422, "restaurant_location_outside_area").locationError())
        // Other codes and non-HTTP errors give null, so the caller handles them elsewhere.
        assertNull(AppError.Http(422, "validation_failed").locationError())
        assertNull(AppError.Timeout.locationError())
    }
}
