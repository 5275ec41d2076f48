package com.cytevel.delivery.merchant.di

import javax.inject.Qualifier

/**
 * Qualifier marking the application-wide scope.
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class ApplicationScope
