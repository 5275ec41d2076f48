/*
 * Maps the backend's status strings to a fixed set of order states and groups them into finished
 * states and states in the delivery leg.
 */
package com.cytevel.delivery.merchant.domain.model

enum class OrderStatus(val apiValue: String) {
    PENDING("pending"),
    CONFIRMED("confirmed"),
    PREPARING("preparing"),
    READY_FOR_PICKUP("ready_for_pickup"),
    RIDER_ASSIGNED("rider_assigned"),
    PICKED_UP("picked_up"),
    DELIVERING("delivering"),
    DELIVERED("delivered"),
    CANCELLED("cancelled"),

    /** Fallback for a backend value that matches no other entry. */
    UNKNOWN("");

    val isTerminal: Boolean get() = this == DELIVERED || this == CANCELLED
    val isOnTheWay: Boolean get() = this == RIDER_ASSIGNED || this == PICKED_UP || this == DELIVERING

    companion object {
        /**
         * Only an exact, case-sensitive match counts, so "Delivered" or null both yield UNKNOWN;
         * UNKNOWN is skipped during matching and is reached only as the fallback.
         */
        fun fromApi(value: String?): OrderStatus =
            entries.firstOrNull { it.apiValue == value && it != UNKNOWN } ?: UNKNOWN
    }
}
