/*
 * Constructs OrderNotifications from an Android Context held behind a provider, and each call to
 * get makes a new instance.
 */
package com.cytevel.delivery.merchant.core.notification;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OrderNotifications_Factory implements Factory<OrderNotifications> {
  private final Provider<Context> contextProvider;

  private OrderNotifications_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  /**
   * Resolves the context provider once per call and forwards the value to newInstance.
   */
  @Override
  public OrderNotifications get() {
    return newInstance(contextProvider.get());
  }

  public static OrderNotifications_Factory create(Provider<Context> contextProvider) {
    return new OrderNotifications_Factory(contextProvider);
  }

  public static OrderNotifications newInstance(Context context) {
    return new OrderNotifications(context);
  }
}
