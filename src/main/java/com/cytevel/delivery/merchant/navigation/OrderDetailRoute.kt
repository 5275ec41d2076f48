/*
 * A serializable navigation route that carries one id string as its argument.
 */
package com.cytevel.delivery.merchant.navigation

import kotlinx.serialization.Serializable

@Serializable
data class OrderDetailRoute(val id: String)
