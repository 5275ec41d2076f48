package com.cytevel.delivery.merchant.feature.orders

import com.cytevel.delivery.merchant.domain.model.AvailableOrderAction
import com.cytevel.delivery.merchant.domain.model.Order

/**
 * A list row pairing the order with its available actions.
 */
data class OrderRow(
    val order: Order,
    val actions: List<AvailableOrderAction>,
)
