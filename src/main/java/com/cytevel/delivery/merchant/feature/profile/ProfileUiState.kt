package com.cytevel.delivery.merchant.feature.profile

import androidx.annotation.StringRes
import com.cytevel.delivery.merchant.core.common.UiText

/**
 * Local edit form for the current user's profile. The role label is derived
 * from the logged-in user.
 */
data class ProfileUiState(
    val name: String = "",
    val email: String = "",
    val phone: String = "",
    @StringRes val roleLabel: Int? = null,
    val fieldErrors: Map<String, UiText> = emptyMap(),
    val formError: UiText? = null,
    val isSaving: Boolean = false,
    /** Set after a successful save. */
    val saved: Boolean = false,
)
