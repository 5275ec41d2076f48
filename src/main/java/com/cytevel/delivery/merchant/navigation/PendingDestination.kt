package com.cytevel.delivery.merchant.navigation

/** Where a notification tap asks the app to go once it is past the splash and logged in. */
sealed interface PendingDestination {
    data class Order(val id: String) : PendingDestination

    data object Orders : PendingDestination
}
