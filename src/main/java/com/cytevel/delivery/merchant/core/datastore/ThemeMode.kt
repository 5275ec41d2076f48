package com.cytevel.delivery.merchant.core.datastore

/** The app's colour scheme; stored by name. */
enum class ThemeMode {
    LIGHT,
    DARK,
    SYSTEM,
}
