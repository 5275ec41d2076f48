/*
 * Constructs OrderAlertServiceController from an Android Context, a SessionStore and an
 * AppSettingsStore. create stores the three providers. get resolves them and passes the values to
 * newInstance, which calls the constructor directly, so a caller that already holds the
 * dependencies can skip the providers.
 */
package com.cytevel.delivery.merchant.core.notification;

import android.content.Context;

import com.cytevel.delivery.merchant.core.datastore.AppSettingsStore;
import com.cytevel.delivery.merchant.core.datastore.SessionStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OrderAlertServiceController_Factory implements Factory<OrderAlertServiceController> {
  private final Provider<Context> contextProvider;

  private final Provider<SessionStore> sessionStoreProvider;

  private final Provider<AppSettingsStore> settingsStoreProvider;

  private OrderAlertServiceController_Factory(Provider<Context> contextProvider,
      Provider<SessionStore> sessionStoreProvider,
      Provider<AppSettingsStore> settingsStoreProvider) {
    this.contextProvider = contextProvider;
    this.sessionStoreProvider = sessionStoreProvider;
    this.settingsStoreProvider = settingsStoreProvider;
  }

  /**
   * Every call resolves the context, session store and settings store providers in that order and
   * builds a new controller. If any provider throws, no controller is created.
   */
  @Override
  public OrderAlertServiceController get() {
    return newInstance(contextProvider.get(), sessionStoreProvider.get(), settingsStoreProvider.get());
  }

  public static OrderAlertServiceController_Factory create(Provider<Context> contextProvider,
      Provider<SessionStore> sessionStoreProvider,
      Provider<AppSettingsStore> settingsStoreProvider) {
    return new OrderAlertServiceController_Factory(contextProvider, sessionStoreProvider, settingsStoreProvider);
  }

  /**
   * Arguments are passed to the constructor in the same order they are received, so this signature
   * must match the constructor's parameter order.
   */
  public static OrderAlertServiceController newInstance(Context context,
      SessionStore sessionStore, AppSettingsStore settingsStore) {
    return new OrderAlertServiceController(context, sessionStore, settingsStore);
  }
}
