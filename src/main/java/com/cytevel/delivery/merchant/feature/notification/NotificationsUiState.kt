/*
 * Holds the notification screen's state. Page 0 with hasNext true means nothing is loaded yet, so
 * loadMore would request page 1.
 */
package com.cytevel.delivery.merchant.feature.notification

import com.cytevel.delivery.merchant.core.common.UiText
import com.cytevel.delivery.merchant.domain.model.AppNotification

data class NotificationsUiState(
    val items: List<AppNotification> = emptyList(),
    val page: Int = 0,
    val hasNext: Boolean = true,
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val error: UiText? = null,
)
