/*
 * Constructs OrderAlertCenter from five dependencies. Two are stores from the datastore package,
 * two are OrderAlertPlayer and OrderNotifications (both built by factories in this package), and
 * the last is a coroutine scope. create captures one provider for each dependency. get resolves
 * all five providers and passes the values to newInstance, which calls the constructor in a fixed
 * argument order.
 */
package com.cytevel.delivery.merchant.core.notification;

import com.cytevel.delivery.merchant.core.datastore.AppSettingsStore;
import com.cytevel.delivery.merchant.core.datastore.SessionStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class OrderAlertCenter_Factory implements Factory<OrderAlertCenter> {
  private final Provider<AppSettingsStore> settingsStoreProvider;

  private final Provider<OrderAlertPlayer> playerProvider;

  private final Provider<OrderNotifications> notificationsProvider;

  private final Provider<SessionStore> sessionStoreProvider;

  /**
   * Supplies the CoroutineScope handed to the new OrderAlertCenter; this factory never uses the
   * scope itself.
   */
  private final Provider<CoroutineScope> scopeProvider;

  private OrderAlertCenter_Factory(Provider<AppSettingsStore> settingsStoreProvider,
      Provider<OrderAlertPlayer> playerProvider,
      Provider<OrderNotifications> notificationsProvider,
      Provider<SessionStore> sessionStoreProvider, Provider<CoroutineScope> scopeProvider) {
    this.settingsStoreProvider = settingsStoreProvider;
    this.playerProvider = playerProvider;
    this.notificationsProvider = notificationsProvider;
    this.sessionStoreProvider = sessionStoreProvider;
    this.scopeProvider = scopeProvider;
  }

  /**
   * Each call asks all five providers for a value, in constructor order, and returns a new object.
   * For example, two calls make ten provider lookups and return two distinct OrderAlertCenter
   * instances.
   */
  @Override
  public OrderAlertCenter get() {
    return newInstance(settingsStoreProvider.get(), playerProvider.get(), notificationsProvider.get(), sessionStoreProvider.get(), scopeProvider.get());
  }

  public static OrderAlertCenter_Factory create(Provider<AppSettingsStore> settingsStoreProvider,
      Provider<OrderAlertPlayer> playerProvider,
      Provider<OrderNotifications> notificationsProvider,
      Provider<SessionStore> sessionStoreProvider,
      Provider<CoroutineScope> scopeProvider) {
    return new OrderAlertCenter_Factory(settingsStoreProvider, playerProvider, notificationsProvider, sessionStoreProvider, scopeProvider);
  }

  /**
   * Parameter order must match the OrderAlertCenter constructor, because values are passed through
   * by position.
   */
  public static OrderAlertCenter newInstance(AppSettingsStore settingsStore,
      OrderAlertPlayer player, OrderNotifications notifications, SessionStore sessionStore,
      CoroutineScope scope) {
    return new OrderAlertCenter(settingsStore, player, notifications, sessionStore, scope);
  }
}
