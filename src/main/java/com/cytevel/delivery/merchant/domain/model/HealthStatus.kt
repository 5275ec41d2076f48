package com.cytevel.delivery.merchant.domain.model

import java.time.OffsetDateTime

/** API health and metadata. */
data class HealthStatus(
    val appName: String?,
    val environment: String?,
    val apiVersion: String?,
    val serverLocale: String?,
    val supportedLocales: List<String>,
    val serverTime: OffsetDateTime?,
    val latencyMillis: Long,
)
