/*
 * Turns the health response into a HealthStatus. It parses the server time text and attaches the
 * latency figure the caller passes in.
 */
package com.cytevel.delivery.merchant.data.mapper

import com.cytevel.delivery.merchant.core.utils.DateTimeFormatting
import com.cytevel.delivery.merchant.data.remote.dto.HealthDto
import com.cytevel.delivery.merchant.domain.model.HealthStatus

fun HealthDto.toDomain(latencyMillis: Long): HealthStatus = HealthStatus(
    appName = app,
    environment = env,
    apiVersion = version,
    serverLocale = locale,
    supportedLocales = supportedLocales,
    serverTime = DateTimeFormatting.parse(time),
    latencyMillis = latencyMillis,
)
