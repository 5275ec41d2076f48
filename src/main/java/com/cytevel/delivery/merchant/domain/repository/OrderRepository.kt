/*
 * Declares order access: activeOrders is a StateFlow whose nullable type lets null stand apart
 * from an empty list, refreshActive fetches the active list, history pages past orders with
 * optional status and date filters, and perform applies an OrderAction with an optional reason.
 */
package com.cytevel.delivery.merchant.domain.repository

import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.domain.model.Order
import com.cytevel.delivery.merchant.domain.model.OrderAction
import com.cytevel.delivery.merchant.domain.model.OrderStatus
import com.cytevel.delivery.merchant.domain.model.Page
import java.time.LocalDate
import kotlinx.coroutines.flow.StateFlow

interface OrderRepository {
    /** Live list of active orders. */
    val activeOrders: StateFlow<List<Order>?>

    suspend fun refreshActive(): AppResult<List<Order>>

    suspend fun history(status: OrderStatus?, date: LocalDate?, page: Int): AppResult<Page<Order>>

    suspend fun order(id: String): AppResult<Order>

    suspend fun perform(orderId: String, action: OrderAction, reason: String? = null): AppResult<Order>
}
