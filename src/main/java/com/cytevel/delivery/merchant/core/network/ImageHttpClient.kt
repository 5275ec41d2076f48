package com.cytevel.delivery.merchant.core.network

import javax.inject.Qualifier

/** Qualifier for the image-loading OkHttp client. */
@Qualifier @Retention(AnnotationRetention.BINARY) annotation class ImageHttpClient
