/*
 * Produces DashboardViewModel instances for Dagger from eight held providers. They cover the
 * restaurant, dashboard, auth, order and notification repositories, an order watcher, a network
 * monitor and an order alert center. create() stores the providers through the private
 * constructor. get() resolves all eight on each call and passes them by position to newInstance,
 * which calls the view model constructor. Each get() therefore builds a new view model, while
 * whether its dependencies are shared is decided by their own bindings.
 */
package com.cytevel.delivery.merchant.feature.dashboard;

import com.cytevel.delivery.merchant.core.network.NetworkMonitor;
import com.cytevel.delivery.merchant.core.notification.OrderAlertCenter;
import com.cytevel.delivery.merchant.core.notification.OrderWatcher;
import com.cytevel.delivery.merchant.domain.repository.AuthRepository;
import com.cytevel.delivery.merchant.domain.repository.DashboardRepository;
import com.cytevel.delivery.merchant.domain.repository.NotificationRepository;
import com.cytevel.delivery.merchant.domain.repository.OrderRepository;
import com.cytevel.delivery.merchant.domain.repository.RestaurantRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DashboardViewModel_Factory implements Factory<DashboardViewModel> {
  /**
   * Each field holds a provider, not an instance, so no dependency is created until get() runs.
   */
  private final Provider<RestaurantRepository> restaurantRepositoryProvider;

  private final Provider<DashboardRepository> dashboardRepositoryProvider;

  private final Provider<OrderWatcher> watcherProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<OrderRepository> orderRepositoryProvider;

  private final Provider<NotificationRepository> notificationRepositoryProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  private final Provider<OrderAlertCenter> alertCenterProvider;

  /**
   * The parameter order here, in create(), in get() and in newInstance() must stay identical.
   * Every slot has a distinct type, so a mismatch fails to compile rather than silently swapping
   * dependencies.
   */
  private DashboardViewModel_Factory(Provider<RestaurantRepository> restaurantRepositoryProvider,
      Provider<DashboardRepository> dashboardRepositoryProvider,
      Provider<OrderWatcher> watcherProvider, Provider<AuthRepository> authRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<NotificationRepository> notificationRepositoryProvider,
      Provider<NetworkMonitor> networkMonitorProvider,
      Provider<OrderAlertCenter> alertCenterProvider) {
    this.restaurantRepositoryProvider = restaurantRepositoryProvider;
    this.dashboardRepositoryProvider = dashboardRepositoryProvider;
    this.watcherProvider = watcherProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.orderRepositoryProvider = orderRepositoryProvider;
    this.notificationRepositoryProvider = notificationRepositoryProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.alertCenterProvider = alertCenterProvider;
  }

  @Override
  public DashboardViewModel get() {
    // Providers are resolved left to right, from the restaurant repository first to the alert
    // center last. A provider that throws stops construction before any view model exists.
    return newInstance(restaurantRepositoryProvider.get(), dashboardRepositoryProvider.get(), watcherProvider.get(), authRepositoryProvider.get(), orderRepositoryProvider.get(), notificationRepositoryProvider.get(), networkMonitorProvider.get(), alertCenterProvider.get());
  }

  public static DashboardViewModel_Factory create(
      Provider<RestaurantRepository> restaurantRepositoryProvider,
      Provider<DashboardRepository> dashboardRepositoryProvider,
      Provider<OrderWatcher> watcherProvider, Provider<AuthRepository> authRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<NotificationRepository> notificationRepositoryProvider,
      Provider<NetworkMonitor> networkMonitorProvider,
      Provider<OrderAlertCenter> alertCenterProvider) {
    return new DashboardViewModel_Factory(restaurantRepositoryProvider, dashboardRepositoryProvider, watcherProvider, authRepositoryProvider, orderRepositoryProvider, notificationRepositoryProvider, networkMonitorProvider, alertCenterProvider);
  }

  /**
   * Builds the view model directly from eight ready dependencies, with no providers involved.
   */
  public static DashboardViewModel newInstance(RestaurantRepository restaurantRepository,
      DashboardRepository dashboardRepository, OrderWatcher watcher,
      AuthRepository authRepository, OrderRepository orderRepository,
      NotificationRepository notificationRepository, NetworkMonitor networkMonitor,
      OrderAlertCenter alertCenter) {
    return new DashboardViewModel(restaurantRepository, dashboardRepository, watcher, authRepository, orderRepository, notificationRepository, networkMonitor, alertCenter);
  }
}
