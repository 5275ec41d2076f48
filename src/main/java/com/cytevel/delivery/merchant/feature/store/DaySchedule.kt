package com.cytevel.delivery.merchant.feature.store

/** Schedule for one weekday: closed flag and its time ranges. */
data class DaySchedule(val dayOfWeek: Int, val isClosed: Boolean, val ranges: List<TimeRange>)
