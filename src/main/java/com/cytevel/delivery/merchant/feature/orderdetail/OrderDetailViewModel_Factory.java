/*
 * Builds OrderDetailViewModel instances for dependency injection. create stores one Provider for
 * each constructor dependency. Each get call asks every provider for a value and hands them, in
 * constructor order, to newInstance, which calls the constructor directly. Because get pulls
 * values again on every call, whether dependencies are shared between view models depends on how
 * the providers are scoped, not on this class.
 */
package com.cytevel.delivery.merchant.feature.orderdetail;

import androidx.lifecycle.SavedStateHandle;

import com.cytevel.delivery.merchant.core.network.NetworkMonitor;
import com.cytevel.delivery.merchant.core.notification.OrderAlertCenter;
import com.cytevel.delivery.merchant.core.notification.OrderWatcher;
import com.cytevel.delivery.merchant.domain.repository.AuthRepository;
import com.cytevel.delivery.merchant.domain.repository.OrderRepository;
import com.cytevel.delivery.merchant.domain.repository.RestaurantRepository;
import com.cytevel.delivery.merchant.domain.usecase.PerformOrderActionUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OrderDetailViewModel_Factory implements Factory<OrderDetailViewModel> {
  /**
   * The handle is requested again on each get call, so each view model receives whatever handle
   * the provider supplies at that moment.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<OrderRepository> orderRepositoryProvider;

  private final Provider<PerformOrderActionUseCase> performActionProvider;

  private final Provider<OrderWatcher> watcherProvider;

  private final Provider<OrderAlertCenter> alertCenterProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<RestaurantRepository> restaurantRepositoryProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  /**
   * Private so that instances come only from create; the parameter order matches create and the
   * field declarations.
   */
  private OrderDetailViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<PerformOrderActionUseCase> performActionProvider,
      Provider<OrderWatcher> watcherProvider, Provider<OrderAlertCenter> alertCenterProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<RestaurantRepository> restaurantRepositoryProvider,
      Provider<NetworkMonitor> networkMonitorProvider) {
    // Each provider is only stored here; none is invoked until get runs.
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.orderRepositoryProvider = orderRepositoryProvider;
    this.performActionProvider = performActionProvider;
    this.watcherProvider = watcherProvider;
    this.alertCenterProvider = alertCenterProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.restaurantRepositoryProvider = restaurantRepositoryProvider;
    this.networkMonitorProvider = networkMonitorProvider;
  }

  @Override
  public OrderDetailViewModel get() {
    // The eight dependency types all differ, so passing the arguments in the wrong order fails to
    // compile instead of wiring the wrong dependency. A null provider would throw a
    // NullPointerException here rather than at construction.
    return newInstance(savedStateHandleProvider.get(), orderRepositoryProvider.get(), performActionProvider.get(), watcherProvider.get(), alertCenterProvider.get(), authRepositoryProvider.get(), restaurantRepositoryProvider.get(), networkMonitorProvider.get());
  }

  /**
   * Static entry point that wraps the supplied providers. It checks nothing, so a missing or
   * failing provider only shows up when get is called.
   */
  public static OrderDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<PerformOrderActionUseCase> performActionProvider,
      Provider<OrderWatcher> watcherProvider, Provider<OrderAlertCenter> alertCenterProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<RestaurantRepository> restaurantRepositoryProvider,
      Provider<NetworkMonitor> networkMonitorProvider) {
    return new OrderDetailViewModel_Factory(savedStateHandleProvider, orderRepositoryProvider, performActionProvider, watcherProvider, alertCenterProvider, authRepositoryProvider, restaurantRepositoryProvider, networkMonitorProvider);
  }

  /**
   * Builds the view model from ready values without touching any provider, so a caller that
   * already holds concrete dependencies can skip get entirely.
   */
  public static OrderDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      OrderRepository orderRepository, PerformOrderActionUseCase performAction,
      OrderWatcher watcher, OrderAlertCenter alertCenter, AuthRepository authRepository,
      RestaurantRepository restaurantRepository, NetworkMonitor networkMonitor) {
    return new OrderDetailViewModel(savedStateHandle, orderRepository, performAction, watcher, alertCenter, authRepository, restaurantRepository, networkMonitor);
  }
}
