/*
 * Constructs OrderWatcher from nine dependencies. They are a session store, three repositories, a
 * realtime client, OrderAlertCenter, OrderNotifications, AppVisibility and a coroutine scope.
 * create stores one provider for each. get resolves all nine and passes them to newInstance, which
 * calls the constructor in that same positional order.
 */
package com.cytevel.delivery.merchant.core.notification;

import com.cytevel.delivery.merchant.core.datastore.SessionStore;
import com.cytevel.delivery.merchant.core.realtime.RealtimeClient;
import com.cytevel.delivery.merchant.domain.repository.NotificationRepository;
import com.cytevel.delivery.merchant.domain.repository.OrderRepository;
import com.cytevel.delivery.merchant.domain.repository.RestaurantRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class OrderWatcher_Factory implements Factory<OrderWatcher> {
  private final Provider<SessionStore> sessionStoreProvider;

  private final Provider<OrderRepository> ordersProvider;

  private final Provider<RestaurantRepository> restaurantProvider;

  private final Provider<NotificationRepository> notificationRepositoryProvider;

  private final Provider<RealtimeClient> realtimeProvider;

  /**
   * OrderAlertCenter, OrderNotifications and AppVisibility below are types that factories in this
   * package can build. OrderAlertCenter in turn takes an OrderAlertPlayer and an
   * OrderNotifications, so one get here can trigger several nested constructions.
   */
  private final Provider<OrderAlertCenter> alertCenterProvider;

  private final Provider<OrderNotifications> notificationsProvider;

  /**
   * Supplies the AppVisibility object passed to the watcher; AppVisibility_Factory makes a new one
   * on each get.
   */
  private final Provider<AppVisibility> visibilityProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private OrderWatcher_Factory(Provider<SessionStore> sessionStoreProvider,
      Provider<OrderRepository> ordersProvider, Provider<RestaurantRepository> restaurantProvider,
      Provider<NotificationRepository> notificationRepositoryProvider,
      Provider<RealtimeClient> realtimeProvider, Provider<OrderAlertCenter> alertCenterProvider,
      Provider<OrderNotifications> notificationsProvider,
      Provider<AppVisibility> visibilityProvider, Provider<CoroutineScope> scopeProvider) {
    this.sessionStoreProvider = sessionStoreProvider;
    this.ordersProvider = ordersProvider;
    this.restaurantProvider = restaurantProvider;
    this.notificationRepositoryProvider = notificationRepositoryProvider;
    this.realtimeProvider = realtimeProvider;
    this.alertCenterProvider = alertCenterProvider;
    this.notificationsProvider = notificationsProvider;
    this.visibilityProvider = visibilityProvider;
    this.scopeProvider = scopeProvider;
  }

  /**
   * Each call resolves all nine providers in constructor order and returns a new OrderWatcher. For
   * example, three calls make twenty-seven provider lookups. If any provider throws, the providers
   * after it are not consulted.
   */
  @Override
  public OrderWatcher get() {
    return newInstance(sessionStoreProvider.get(), ordersProvider.get(), restaurantProvider.get(), notificationRepositoryProvider.get(), realtimeProvider.get(), alertCenterProvider.get(), notificationsProvider.get(), visibilityProvider.get(), scopeProvider.get());
  }

  public static OrderWatcher_Factory create(Provider<SessionStore> sessionStoreProvider,
      Provider<OrderRepository> ordersProvider, Provider<RestaurantRepository> restaurantProvider,
      Provider<NotificationRepository> notificationRepositoryProvider,
      Provider<RealtimeClient> realtimeProvider, Provider<OrderAlertCenter> alertCenterProvider,
      Provider<OrderNotifications> notificationsProvider,
      Provider<AppVisibility> visibilityProvider, Provider<CoroutineScope> scopeProvider) {
    return new OrderWatcher_Factory(sessionStoreProvider, ordersProvider, restaurantProvider, notificationRepositoryProvider, realtimeProvider, alertCenterProvider, notificationsProvider, visibilityProvider, scopeProvider);
  }

  /**
   * Values are forwarded by position, so this parameter list must match the OrderWatcher
   * constructor exactly. Swapping two arguments of the same type would compile but wire the wrong
   * objects.
   */
  public static OrderWatcher newInstance(SessionStore sessionStore, OrderRepository orders,
      RestaurantRepository restaurant, NotificationRepository notificationRepository,
      RealtimeClient realtime, OrderAlertCenter alertCenter, OrderNotifications notifications,
      AppVisibility visibility, CoroutineScope scope) {
    return new OrderWatcher(sessionStore, orders, restaurant, notificationRepository, realtime, alertCenter, notifications, visibility, scope);
  }
}
