package com.cytevel.delivery.merchant.feature.settings

import androidx.annotation.StringRes
import com.cytevel.delivery.merchant.R

/** A legal page with its title and body text. */
enum class LegalDocument(
    @StringRes val title: Int,
    @StringRes val body: Int,
) {
    /**
     * The title reuses the settings row string, so editing that label renames this page too.
     */
    TERMS(R.string.settings_terms, R.string.legal_terms_body),
    PRIVACY(R.string.settings_privacy, R.string.legal_privacy_body),
}
