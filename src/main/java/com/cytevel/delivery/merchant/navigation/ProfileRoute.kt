/*
 * A serializable navigation route object that carries no arguments or state.
 */
package com.cytevel.delivery.merchant.navigation

import kotlinx.serialization.Serializable

@Serializable
data object ProfileRoute
