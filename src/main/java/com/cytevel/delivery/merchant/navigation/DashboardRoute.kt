package com.cytevel.delivery.merchant.navigation

import kotlinx.serialization.Serializable

/** Type-safe route declarations. */
@Serializable
data object DashboardRoute
