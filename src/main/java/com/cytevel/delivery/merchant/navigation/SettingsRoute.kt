/*
 * A serializable navigation route with no arguments, used for the SETTINGS top-level entry.
 */
package com.cytevel.delivery.merchant.navigation

import kotlinx.serialization.Serializable

@Serializable
data object SettingsRoute
