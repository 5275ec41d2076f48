/*
 * Bundles the settings screen's nine no-argument callbacks into one value, so all handlers pass
 * together.
 */
package com.cytevel.delivery.merchant.feature.settings

data class SettingsActions(
    val onOpenProfile: () -> Unit,
    val onOpenChangePassword: () -> Unit,
    val onOpenStore: () -> Unit,
    val onOpenHours: () -> Unit,
    val onOpenHelp: () -> Unit,
    val onOpenTerms: () -> Unit,
    val onOpenPrivacy: () -> Unit,
    val onOpenDeleteAccount: () -> Unit,
    val onLoggedOut: () -> Unit,
)
