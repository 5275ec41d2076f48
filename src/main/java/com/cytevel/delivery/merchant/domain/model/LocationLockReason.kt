/*
 * Lists the reasons a LocationLock can give for blocking location edits.
 */
package com.cytevel.delivery.merchant.domain.model

enum class LocationLockReason {
    ACCEPTING_ORDERS,
    ACTIVE_ORDERS,
    UNKNOWN,
}
