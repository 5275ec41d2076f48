package com.cytevel.delivery.merchant.domain.repository

import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.domain.model.MerchantDashboard

/**
 * The cached snapshot comes back without AppResult, so it can signal absence but no error.
 */
interface DashboardRepository {
    /** Fetch the live summary. */
    suspend fun dashboard(): AppResult<MerchantDashboard>

    /** Last cached snapshot, or null. */
    suspend fun cachedDashboard(): MerchantDashboard?
}
