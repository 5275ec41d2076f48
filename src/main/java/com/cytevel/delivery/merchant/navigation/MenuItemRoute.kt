/*
 * Serializable route whose id defaults to null, so callers may omit it.
 */
package com.cytevel.delivery.merchant.navigation

import kotlinx.serialization.Serializable

@Serializable
data class MenuItemRoute(val id: String? = null)
