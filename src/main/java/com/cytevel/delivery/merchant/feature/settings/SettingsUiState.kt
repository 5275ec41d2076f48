/*
 * Holds the settings screen's state as one immutable value, with a default for every field so
 * SettingsUiState() is a complete starting state.
 */
package com.cytevel.delivery.merchant.feature.settings

import com.cytevel.delivery.merchant.core.datastore.AppSettings
import com.cytevel.delivery.merchant.core.utils.AppLanguageOption
import com.cytevel.delivery.merchant.domain.model.User

/**
 * As a data class it compares by value, and a changed state comes from copy.
 */
data class SettingsUiState(
    val user: User? = null,
    val settings: AppSettings = AppSettings(),
    val language: AppLanguageOption = AppLanguageOption.SYSTEM,
    val isLoggingOut: Boolean = false,
)
