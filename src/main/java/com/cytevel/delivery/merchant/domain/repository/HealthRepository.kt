/*
 * Declares a single suspending health check that yields a HealthStatus wrapped in AppResult.
 */
package com.cytevel.delivery.merchant.domain.repository

import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.domain.model.HealthStatus

interface HealthRepository {
    suspend fun check(): AppResult<HealthStatus>
}
