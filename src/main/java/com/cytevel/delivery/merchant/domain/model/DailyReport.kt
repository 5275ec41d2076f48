package com.cytevel.delivery.merchant.domain.model

/**
 * End-of-day report: summary plus the per-metric breakdowns (payments, hourly, best sellers,
 * cancellations).
 */
data class DailyReport(
    val date: String,
    val summary: OrderStats,
    val payments: List<PaymentBreakdown>,
    val hourly: List<HourlySales>,
    val bestSellers: List<BestSeller>,
    val cancelled: List<CancelledOrder>,
)
