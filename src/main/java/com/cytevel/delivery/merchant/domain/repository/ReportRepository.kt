/*
 * Declares read-only reporting queries: summary, sales and bestSellers each take a from and to
 * LocalDate range, daily takes a single date, and sales also takes a SalesGrouping that sets how
 * its rows are grouped.
 */
package com.cytevel.delivery.merchant.domain.repository

import com.cytevel.delivery.merchant.core.common.AppResult
import com.cytevel.delivery.merchant.domain.model.BestSeller
import com.cytevel.delivery.merchant.domain.model.DailyReport
import com.cytevel.delivery.merchant.domain.model.OrderStats
import com.cytevel.delivery.merchant.domain.model.SalesGrouping
import com.cytevel.delivery.merchant.domain.model.SalesRow
import java.time.LocalDate

interface ReportRepository {
    suspend fun summary(from: LocalDate, to: LocalDate): AppResult<OrderStats>

    suspend fun daily(date: LocalDate): AppResult<DailyReport>

    suspend fun sales(from: LocalDate, to: LocalDate, grouping: SalesGrouping): AppResult<List<SalesRow>>

    suspend fun bestSellers(from: LocalDate, to: LocalDate): AppResult<List<BestSeller>>
}
