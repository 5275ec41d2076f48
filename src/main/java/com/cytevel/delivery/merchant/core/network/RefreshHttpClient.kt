package com.cytevel.delivery.merchant.core.network

import javax.inject.Qualifier

/** Qualifier for the refresh OkHttp client, which carries no auth. */
@Qualifier @Retention(AnnotationRetention.BINARY) annotation class RefreshHttpClient
