/*
 * Names the four states a store can be in, pending approval among them.
 */
package com.cytevel.delivery.merchant.domain.model

enum class StoreStatus {
    OPEN, CLOSED, OUTSIDE_HOURS, PENDING_APPROVAL
}
