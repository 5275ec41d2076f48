package com.cytevel.delivery.merchant.core.datastore

/** How a new order rings: once, or repeatedly until acknowledged. Stored by name. */
enum class OrderAlertMode {
    ONCE,
    REPEAT,
}
