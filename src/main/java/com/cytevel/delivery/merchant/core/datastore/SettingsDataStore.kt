package com.cytevel.delivery.merchant.core.datastore

import javax.inject.Qualifier

/** Qualifier for the DataStore that holds the app settings. */
@Qualifier @Retention(AnnotationRetention.BINARY) annotation class SettingsDataStore
