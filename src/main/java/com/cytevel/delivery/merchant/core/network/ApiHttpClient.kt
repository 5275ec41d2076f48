package com.cytevel.delivery.merchant.core.network

import javax.inject.Qualifier

/** Qualifier for the API OkHttp client. */
@Qualifier @Retention(AnnotationRetention.BINARY) annotation class ApiHttpClient
