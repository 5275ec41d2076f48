/*
 * A serializable navigation route with no arguments, used for the owner-only REPORTS entry.
 */
package com.cytevel.delivery.merchant.navigation

import kotlinx.serialization.Serializable

@Serializable
data object ReportsRoute
