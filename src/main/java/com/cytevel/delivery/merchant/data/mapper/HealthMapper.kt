package com.cytevel.delivery.merchant.data.mapper

import com.cytevel.delivery.merchant.core.utils.DateTimeFormatting
import com.cytevel.delivery.merchant.data.remote.dto.HealthDto
import com.cytevel.delivery.merchant.domain.model.HealthStatus

/**
 * The caller measures latencyMillis. serverTime is null when time does not parse.
 */
fun HealthDto.toDomain(latencyMillis: Long): HealthStatus = HealthStatus(
    app = app,
    env = env,
    version = version,
    locale = locale,
    supportedLocales = supportedLocales,
    serverTime = DateTimeFormatting.parse(time),
    latencyMillis = latencyMillis,
)
