/*
 * Constructs OrderAlertPlayer from an Android Context, an OrderNotifications and a CoroutineScope.
 * create keeps a provider for each, and get resolves all three and forwards them to newInstance,
 * which calls the constructor.
 */
package com.cytevel.delivery.merchant.core.notification;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class OrderAlertPlayer_Factory implements Factory<OrderAlertPlayer> {
  private final Provider<Context> contextProvider;

  private final Provider<OrderNotifications> notificationsProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private OrderAlertPlayer_Factory(Provider<Context> contextProvider,
      Provider<OrderNotifications> notificationsProvider, Provider<CoroutineScope> scopeProvider) {
    this.contextProvider = contextProvider;
    this.notificationsProvider = notificationsProvider;
    this.scopeProvider = scopeProvider;
  }

  /**
   * Resolves context, notifications and scope in that order on every call, so each call makes
   * three lookups and returns a new OrderAlertPlayer.
   */
  @Override
  public OrderAlertPlayer get() {
    return newInstance(contextProvider.get(), notificationsProvider.get(), scopeProvider.get());
  }

  public static OrderAlertPlayer_Factory create(Provider<Context> contextProvider,
      Provider<OrderNotifications> notificationsProvider,
      Provider<CoroutineScope> scopeProvider) {
    return new OrderAlertPlayer_Factory(contextProvider, notificationsProvider, scopeProvider);
  }

  public static OrderAlertPlayer newInstance(Context context, OrderNotifications notifications,
      CoroutineScope scope) {
    return new OrderAlertPlayer(context, notifications, scope);
  }
}
