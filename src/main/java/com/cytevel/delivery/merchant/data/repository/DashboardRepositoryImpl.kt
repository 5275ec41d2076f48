/*
 * Fetches the merchant dashboard through ApiCaller. On success it writes the raw DTO to JsonCache
 * and returns the mapped domain model. A failure is returned as is and leaves the cache unchanged.
 * cachedDashboard reads back whatever DTO was last stored under the same key, and yields null when
 * none is present.
 */
package com.cytevel.delivery.merchant.data.repository

import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.core.database.JsonCache
import com.cytevel.delivery.merchant.core.network.ApiCaller
import com.cytevel.delivery.merchant.data.mapper.toDomain
import com.cytevel.delivery.merchant.data.remote.api.MerchantApi
import com.cytevel.delivery.merchant.data.remote.dto.DashboardDto
import com.cytevel.delivery.merchant.domain.model.MerchantDashboard
import com.cytevel.delivery.merchant.domain.repository.DashboardRepository
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DashboardRepositoryImpl @Inject constructor(
    private val api: MerchantApi,
    private val apiCaller: ApiCaller,
    private val cache: JsonCache,
) : DashboardRepository {
    override suspend fun dashboard(): AppResult<MerchantDashboard> =
        when (val result = apiCaller.data { api.dashboard() }) {
            is AppResult.Success -> {
                cache.put(JsonCache.KEY_DASHBOARD, DashboardDto.serializer(), result.data)
                AppResult.Success(result.data.toDomain())
            }
            is AppResult.Failure -> result
        }

    override suspend fun cachedDashboard(): MerchantDashboard? =
        cache.get(JsonCache.KEY_DASHBOARD, DashboardDto.serializer())?.toDomain()
}
