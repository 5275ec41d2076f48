/*
 * Sets five fields on an OrderAlertService: watcher, notifications, alertCenter,
 * restaurantRepository and scope. create stores one provider for each field. injectMembers
 * resolves every provider and passes each value to its own static setter, and each setter writes
 * exactly one field.
 */
package com.cytevel.delivery.merchant.core.notification;

import com.cytevel.delivery.merchant.domain.repository.RestaurantRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class OrderAlertService_MembersInjector implements MembersInjector<OrderAlertService> {
  private final Provider<OrderWatcher> watcherProvider;

  private final Provider<OrderNotifications> notificationsProvider;

  private final Provider<OrderAlertCenter> alertCenterProvider;

  private final Provider<RestaurantRepository> restaurantRepositoryProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private OrderAlertService_MembersInjector(Provider<OrderWatcher> watcherProvider,
      Provider<OrderNotifications> notificationsProvider,
      Provider<OrderAlertCenter> alertCenterProvider,
      Provider<RestaurantRepository> restaurantRepositoryProvider,
      Provider<CoroutineScope> scopeProvider) {
    this.watcherProvider = watcherProvider;
    this.notificationsProvider = notificationsProvider;
    this.alertCenterProvider = alertCenterProvider;
    this.restaurantRepositoryProvider = restaurantRepositoryProvider;
    this.scopeProvider = scopeProvider;
  }

  public static MembersInjector<OrderAlertService> create(Provider<OrderWatcher> watcherProvider,
      Provider<OrderNotifications> notificationsProvider,
      Provider<OrderAlertCenter> alertCenterProvider,
      Provider<RestaurantRepository> restaurantRepositoryProvider,
      Provider<CoroutineScope> scopeProvider) {
    return new OrderAlertService_MembersInjector(watcherProvider, notificationsProvider, alertCenterProvider, restaurantRepositoryProvider, scopeProvider);
  }

  /**
   * Fields are set in a fixed order, ending with scope. If a provider throws partway through, the
   * fields before it are already set and the fields after it are not.
   */
  @Override
  public void injectMembers(OrderAlertService instance) {
    injectWatcher(instance, watcherProvider.get());
    injectNotifications(instance, notificationsProvider.get());
    injectAlertCenter(instance, alertCenterProvider.get());
    injectRestaurantRepository(instance, restaurantRepositoryProvider.get());
    injectScope(instance, scopeProvider.get());
  }

  /**
   * This setter and the ones below assign package-visible fields directly and do no null check, so
   * these fields must not be made private.
   */
  public static void injectWatcher(OrderAlertService instance, OrderWatcher watcher) {
    instance.watcher = watcher;
  }

  public static void injectNotifications(OrderAlertService instance,
      OrderNotifications notifications) {
    instance.notifications = notifications;
  }

  public static void injectAlertCenter(OrderAlertService instance, OrderAlertCenter alertCenter) {
    instance.alertCenter = alertCenter;
  }

  public static void injectRestaurantRepository(OrderAlertService instance,
      RestaurantRepository restaurantRepository) {
    instance.restaurantRepository = restaurantRepository;
  }

  /**
   * Stores whatever CoroutineScope the provider returned. This injector does not start or cancel
   * any work in that scope.
   */
  public static void injectScope(OrderAlertService instance, CoroutineScope scope) {
    instance.scope = scope;
  }
}
