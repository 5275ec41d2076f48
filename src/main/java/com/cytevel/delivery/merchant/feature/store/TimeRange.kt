package com.cytevel.delivery.merchant.feature.store

/** One shift within a day. */
data class TimeRange(val opensAt: String, val closesAt: String)
