/*
 * Models a backend health probe as in progress, succeeded with the returned status, or failed with
 * a displayable message plus a raw detail string.
 */
package com.cytevel.delivery.merchant.feature.devtools

import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.domain.model.HealthStatus

/** State for the backend health probe. */
sealed interface HealthCheckState {
    data object Checking : HealthCheckState
    data class Healthy(val status: HealthStatus) : HealthCheckState
    data class Failed(val message: UiText, val detail: String) : HealthCheckState
}
