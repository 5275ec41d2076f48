package com.cytevel.delivery.merchant.core.datastore

import javax.inject.Qualifier

/** Qualifier for the DataStore that holds the session. */
@Qualifier @Retention(AnnotationRetention.BINARY) annotation class SessionDataStore
