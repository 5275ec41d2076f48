package com.cytevel.delivery.merchant.feature.reports

import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.domain.model.BestSeller
import com.cytevel.delivery.merchant.domain.model.DailyReport
import com.cytevel.delivery.merchant.domain.model.OrderStats
import com.cytevel.delivery.merchant.domain.model.SalesGrouping
import com.cytevel.delivery.merchant.domain.model.SalesRow
import java.time.LocalDate

/**
 * UI state for the reports screen.
 */
data class ReportsUiState(
    /** Whether the current user may see the reports. */
    val allowed: Boolean = true,
    val preset: ReportPreset = ReportPreset.LAST_7_DAYS,
    val from: LocalDate = LocalDate.now(),
    val to: LocalDate = LocalDate.now(),
    val grouping: SalesGrouping = SalesGrouping.DAY,
    val summary: OrderStats? = null,
    val sales: List<SalesRow> = emptyList(),
    val bestSellers: List<BestSeller> = emptyList(),
    /** Date of the daily snapshot. */
    val dailyDate: LocalDate = LocalDate.now(),
    val daily: DailyReport? = null,
    /** Currency code. */
    val currency: String = "THB",
    val isLoading: Boolean = false,
    val error: UiText? = null,
)
