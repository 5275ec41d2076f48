/*
 * A serializable data object without fields, so it encodes no route arguments.
 */
package com.cytevel.delivery.merchant.navigation

import kotlinx.serialization.Serializable

@Serializable
data object ChangePasswordRoute
