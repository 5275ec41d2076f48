package com.cytevel.delivery.merchant.domain.usecase

/** Where the app opens: the dashboard or the login screen. */
enum class StartDestination { MAIN, LOGIN }
