/*
 * Serializable singleton with no properties, so its encoded form carries no arguments.
 */
package com.cytevel.delivery.merchant.navigation

import kotlinx.serialization.Serializable

@Serializable
data object HelpRoute
