package com.cytevel.delivery.merchant.domain.model

/** Sales report bucketing; [apiValue] is the value sent to the API. */
enum class SalesGrouping(val apiValue: String) {
    /**
     * Requests carry only apiValue, so constant names can change without altering what is sent.
     */
    DAY("day"),
    MONTH("month"),
}
