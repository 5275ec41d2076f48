/*
 * Groups the dashboard screen's navigation callbacks into one value; opening orders takes an
 * OrderTab, and opening one order takes a String.
 */
package com.cytevel.delivery.merchant.feature.dashboard

import com.cytevel.delivery.merchant.feature.orders.OrderTab

data class DashboardActions(
    val onOpenOrders: (OrderTab) -> Unit,
    val onOpenOrder: (String) -> Unit,
    val onOpenMenu: () -> Unit,
    val onOpenReports: () -> Unit,
    val onOpenNotifications: () -> Unit,
    val onOpenStore: () -> Unit,
)
