/*
 * Probes the health endpoint through ApiCaller and times the round trip. It returns a HealthStatus
 * only when the service reports "ok". A reachable service that reports anything else becomes an
 * HTTP 503 failure. Call failures pass through unchanged.
 */
package com.cytevel.delivery.merchant.data.repository

import com.cytevel.delivery.merchant.core.common.AppError
import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.core.network.ApiCaller
import com.cytevel.delivery.merchant.data.mapper.toDomain
import com.cytevel.delivery.merchant.data.remote.api.HealthApi
import com.cytevel.delivery.merchant.domain.model.HealthStatus
import com.cytevel.delivery.merchant.domain.repository.HealthRepository
import javax.inject.Inject

class HealthRepositoryImpl @Inject constructor(
    private val api: HealthApi,
    private val apiCaller: ApiCaller,
) : HealthRepository {
    override suspend fun check(): AppResult<HealthStatus> {
        val start = System.nanoTime()
        return when (val result = apiCaller.data { api.health() }) {
            is AppResult.Success -> {
                // Nanoseconds divided by 1,000,000 give whole milliseconds, truncated: 45,900,000
                // ns becomes 45 ms. The timing includes ApiCaller's own overhead.
                val latency = (System.nanoTime() - start) / 1_000_000
                // The case-insensitive match means "OK" or "Ok" also count as healthy.
                if (result.data.status.equals("ok", ignoreCase = true)) {
                    AppResult.Success(result.data.toDomain(latency))
                } else {
                    // Reachable but not reporting "ok": map to a 503 failure.
                    AppResult.Failure(
                        AppError.Http(
                            503,
                            "service_unhealthy",
                        ),
                    )
                }
            }
            is AppResult.Failure -> result
        }
    }
}
