/*
 * Fetches merchant report data from the API for a date range or a single day, each call wrapped in
 * ApiCaller.data. Dates are sent as LocalDate.toString text, which is ISO-8601 year-month-day. On
 * success the DTO payload is mapped to a domain model, and on failure the Failure is returned
 * unchanged. The methods share no state and can be called in any order.
 */
package com.cytevel.delivery.merchant.data.repository

import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.core.network.ApiCaller
import com.cytevel.delivery.merchant.data.mapper.toDomain
import com.cytevel.delivery.merchant.data.remote.api.MerchantApi
import com.cytevel.delivery.merchant.domain.model.BestSeller
import com.cytevel.delivery.merchant.domain.model.DailyReport
import com.cytevel.delivery.merchant.domain.model.OrderStats
import com.cytevel.delivery.merchant.domain.model.SalesGrouping
import com.cytevel.delivery.merchant.domain.model.SalesRow
import com.cytevel.delivery.merchant.domain.repository.ReportRepository

import java.time.LocalDate

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ReportRepositoryImpl @Inject constructor(
    private val api: MerchantApi,
    private val apiCaller: ApiCaller,
) : ReportRepository {
    /**
     * Only the orders part of the dashboard response is mapped, so any other dashboard data is
     * dropped here.
     */
    override suspend fun summary(from: LocalDate, to: LocalDate): AppResult<OrderStats> =
        when (val result = apiCaller.data { api.dashboard(from.toString(), to.toString()) }) {
            is AppResult.Success -> AppResult.Success(result.data.orders.toDomain())
            is AppResult.Failure -> result
        }

    /**
     * The grouping is sent as its apiValue string, and each returned row maps to one SalesRow in
     * the same order.
     */
    override suspend fun sales(
        from: LocalDate,
        to: LocalDate,
        grouping: SalesGrouping,
    ): AppResult<List<SalesRow>> =
        when (val result = apiCaller.data { api.sales(from.toString(), to.toString(), grouping.apiValue) }) {
            is AppResult.Success -> AppResult.Success(result.data.rows.map { it.toDomain() })
            is AppResult.Failure -> result
        }

    override suspend fun bestSellers(from: LocalDate, to: LocalDate): AppResult<List<BestSeller>> =
        when (val result = apiCaller.data { api.bestSellers(from.toString(), to.toString()) }) {
            is AppResult.Success -> AppResult.Success(result.data.rows.map { it.toDomain() })
            is AppResult.Failure -> result
        }

    /**
     * Unlike the other reports, this takes a single date rather than a range.
     */
    override suspend fun daily(date: LocalDate): AppResult<DailyReport> =
        when (val result = apiCaller.data { api.daily(date.toString()) }) {
            is AppResult.Success -> AppResult.Success(result.data.toDomain())
            is AppResult.Failure -> result
        }
}
