/*
 * Builds OrdersViewModel instances for dependency injection. create stores one Provider for each
 * of the seven constructor dependencies. Each get call asks every provider for a value and passes
 * them, in constructor order, to newInstance, which calls the constructor directly. Because get
 * pulls values again on every call, sharing between view models depends on the providers' scopes,
 * not on this class.
 */
package com.cytevel.delivery.merchant.feature.orders;

import com.cytevel.delivery.merchant.core.network.NetworkMonitor;
import com.cytevel.delivery.merchant.core.notification.OrderAlertCenter;
import com.cytevel.delivery.merchant.core.notification.OrderWatcher;
import com.cytevel.delivery.merchant.domain.repository.AuthRepository;
import com.cytevel.delivery.merchant.domain.repository.OrderRepository;
import com.cytevel.delivery.merchant.domain.repository.RestaurantRepository;
import com.cytevel.delivery.merchant.domain.usecase.PerformOrderActionUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OrdersViewModel_Factory implements Factory<OrdersViewModel> {
  private final Provider<OrderRepository> orderRepositoryProvider;

  private final Provider<OrderWatcher> watcherProvider;

  private final Provider<OrderAlertCenter> alertCenterProvider;

  private final Provider<PerformOrderActionUseCase> performActionProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<RestaurantRepository> restaurantRepositoryProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  /**
   * Private so that instances come only from create; the parameter order matches create and the
   * field declarations.
   */
  private OrdersViewModel_Factory(Provider<OrderRepository> orderRepositoryProvider,
      Provider<OrderWatcher> watcherProvider, Provider<OrderAlertCenter> alertCenterProvider,
      Provider<PerformOrderActionUseCase> performActionProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<RestaurantRepository> restaurantRepositoryProvider,
      Provider<NetworkMonitor> networkMonitorProvider) {
    // Each provider is only stored here; none is invoked until get runs.
    this.orderRepositoryProvider = orderRepositoryProvider;
    this.watcherProvider = watcherProvider;
    this.alertCenterProvider = alertCenterProvider;
    this.performActionProvider = performActionProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.restaurantRepositoryProvider = restaurantRepositoryProvider;
    this.networkMonitorProvider = networkMonitorProvider;
  }

  @Override
  public OrdersViewModel get() {
    // The seven dependency types all differ, so passing the arguments in the wrong order fails to
    // compile instead of wiring the wrong dependency. A null provider would throw a
    // NullPointerException here rather than at construction.
    return newInstance(orderRepositoryProvider.get(), watcherProvider.get(), alertCenterProvider.get(), performActionProvider.get(), authRepositoryProvider.get(), restaurantRepositoryProvider.get(), networkMonitorProvider.get());
  }

  /**
   * Static entry point that wraps the supplied providers. It checks nothing, so a missing or
   * failing provider only shows up when get is called.
   */
  public static OrdersViewModel_Factory create(Provider<OrderRepository> orderRepositoryProvider,
      Provider<OrderWatcher> watcherProvider, Provider<OrderAlertCenter> alertCenterProvider,
      Provider<PerformOrderActionUseCase> performActionProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<RestaurantRepository> restaurantRepositoryProvider,
      Provider<NetworkMonitor> networkMonitorProvider) {
    return new OrdersViewModel_Factory(orderRepositoryProvider, watcherProvider, alertCenterProvider, performActionProvider, authRepositoryProvider, restaurantRepositoryProvider, networkMonitorProvider);
  }

  /**
   * Builds the view model from ready values without touching any provider, so a caller that
   * already holds concrete dependencies can skip get entirely.
   */
  public static OrdersViewModel newInstance(OrderRepository orderRepository, OrderWatcher watcher,
      OrderAlertCenter alertCenter, PerformOrderActionUseCase performAction,
      AuthRepository authRepository, RestaurantRepository restaurantRepository,
      NetworkMonitor networkMonitor) {
    return new OrdersViewModel(orderRepository, watcher, alertCenter, performAction, authRepository, restaurantRepository, networkMonitor);
  }
}
