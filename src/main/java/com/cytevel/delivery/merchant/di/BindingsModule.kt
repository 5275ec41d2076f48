/*
 * Hilt module for the application-wide component that maps each core and data interface to one
 * concrete implementation, so consumers inject the interface and this module alone decides the
 * class behind it. Every method is an abstract @Binds, which generates no factory code of its own:
 * Dagger builds the implementation through its own injectable constructor or binding. A @Binds
 * adds no scope, so whether callers share one instance depends on how the implementation class
 * itself is scoped. The last two methods do not bind a single type but add members to a multibound
 * Set<BeforeLogoutHook>.
 */
package com.cytevel.delivery.merchant.di

import com.cytevel.delivery.merchant.core.datastore.AppSettingsStore
import com.cytevel.delivery.merchant.core.datastore.DataStoreAppSettingsStore
import com.cytevel.delivery.merchant.core.datastore.DataStoreSessionStore
import com.cytevel.delivery.merchant.core.datastore.KeystoreTokenCipher
import com.cytevel.delivery.merchant.core.datastore.SessionStore
import com.cytevel.delivery.merchant.core.datastore.TokenCipher
import com.cytevel.delivery.merchant.core.network.ConnectivityNetworkMonitor
import com.cytevel.delivery.merchant.core.network.NetworkMonitor
import com.cytevel.delivery.merchant.core.notification.OrderAlertServiceController
import com.cytevel.delivery.merchant.core.notification.PushRegistrar
import com.cytevel.delivery.merchant.core.utils.AppCompatLanguageController
import com.cytevel.delivery.merchant.core.utils.AppLanguageController
import com.cytevel.delivery.merchant.core.utils.CurrentLocationProvider
import com.cytevel.delivery.merchant.core.utils.LocaleProvider
import com.cytevel.delivery.merchant.core.utils.SystemCurrentLocationProvider
import com.cytevel.delivery.merchant.core.utils.SystemLocaleProvider
import com.cytevel.delivery.merchant.data.repository.AuthRepositoryImpl
import com.cytevel.delivery.merchant.data.repository.BeforeLogoutHook
import com.cytevel.delivery.merchant.data.repository.DashboardRepositoryImpl
import com.cytevel.delivery.merchant.data.repository.HealthRepositoryImpl
import com.cytevel.delivery.merchant.data.repository.MenuRepositoryImpl
import com.cytevel.delivery.merchant.data.repository.NotificationRepositoryImpl
import com.cytevel.delivery.merchant.data.repository.OrderRepositoryImpl
import com.cytevel.delivery.merchant.data.repository.ReportRepositoryImpl
import com.cytevel.delivery.merchant.data.repository.RestaurantRepositoryImpl
import com.cytevel.delivery.merchant.domain.repository.AuthRepository
import com.cytevel.delivery.merchant.domain.repository.DashboardRepository
import com.cytevel.delivery.merchant.domain.repository.HealthRepository
import com.cytevel.delivery.merchant.domain.repository.MenuRepository
import com.cytevel.delivery.merchant.domain.repository.NotificationRepository
import com.cytevel.delivery.merchant.domain.repository.OrderRepository
import com.cytevel.delivery.merchant.domain.repository.ReportRepository
import com.cytevel.delivery.merchant.domain.repository.RestaurantRepository

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.multibindings.IntoSet

/**
 * Binds Data/Core implementations to their interfaces.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class BindingsModule {

    @Binds
    abstract fun bindNetworkMonitor(impl: ConnectivityNetworkMonitor): NetworkMonitor

    @Binds
    abstract fun bindCurrentLocationProvider(impl: SystemCurrentLocationProvider): CurrentLocationProvider

    @Binds
    abstract fun bindLocaleProvider(impl: SystemLocaleProvider): LocaleProvider

    @Binds
    abstract fun bindHealthRepository(impl: HealthRepositoryImpl): HealthRepository

    /**
     * Anything that injects TokenCipher receives KeystoreTokenCipher, so changing this line
     * changes the cipher behind every consumer of that interface.
     */
    @Binds
    abstract fun bindTokenCipher(impl: KeystoreTokenCipher): TokenCipher

    @Binds
    abstract fun bindSessionStore(impl: DataStoreSessionStore): SessionStore

    @Binds
    abstract fun bindAppSettingsStore(impl: DataStoreAppSettingsStore): AppSettingsStore

    @Binds
    abstract fun bindAppLanguageController(impl: AppCompatLanguageController): AppLanguageController

    /**
     * Repositories are bound like the core services, so the domain layer depends on these
     * interfaces rather than on the data-layer classes.
     */
    @Binds
    abstract fun bindAuthRepository(impl: AuthRepositoryImpl): AuthRepository

    @Binds
    abstract fun bindRestaurantRepository(impl: RestaurantRepositoryImpl): RestaurantRepository

    @Binds
    abstract fun bindDashboardRepository(impl: DashboardRepositoryImpl): DashboardRepository

    @Binds
    abstract fun bindNotificationRepository(impl: NotificationRepositoryImpl): NotificationRepository

    @Binds
    abstract fun bindOrderRepository(impl: OrderRepositoryImpl): OrderRepository

    @Binds
    abstract fun bindMenuRepository(impl: MenuRepositoryImpl): MenuRepository

    @Binds
    abstract fun bindReportRepository(impl: ReportRepositoryImpl): ReportRepository

    @Binds
    @IntoSet
    abstract fun bindServiceLogoutHook(impl: OrderAlertServiceController): BeforeLogoutHook

    @Binds
    @IntoSet
    abstract fun bindPushLogoutHook(impl: PushRegistrar): BeforeLogoutHook
}
