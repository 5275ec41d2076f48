/*
 * Holds one immutable snapshot of what the dashboard screen draws, and its defaults describe an
 * empty, unloaded screen. The three permission flags are computed from user on every read, so they
 * stay in step with copies and are false while user is null.
 */
package com.cytevel.delivery.merchant.feature.dashboard

import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.domain.model.MerchantDashboard
import com.cytevel.delivery.merchant.domain.model.Order
import com.cytevel.delivery.merchant.domain.model.Permissions
import com.cytevel.delivery.merchant.domain.model.Restaurant
import com.cytevel.delivery.merchant.domain.model.User

data class DashboardUiState(
    val user: User? = null,
    val restaurant: Restaurant? = null,
    val counts: OrderCounts = OrderCounts(),
    val recentOrders: List<Order> = emptyList(),
    val dashboard: MerchantDashboard? = null,
    val isRefreshing: Boolean = false,
    val loadError: UiText? = null,
    val isTogglingStore: Boolean = false,
    val isOffline: Boolean = false,
    val unreadNotifications: Int = 0,
) {
    val canToggleStore: Boolean get() = user?.can(Permissions.RESTAURANT_TOGGLE_OPEN) == true
    /**
     * Finance visibility comes from a property on User rather than from a Permissions constant
     * like its neighbours.
     */
    val canSeeFinance: Boolean get() = user?.canSeeFinance == true
    val canSeeReports: Boolean get() = user?.can(Permissions.REPORT_MERCHANT) == true
}
