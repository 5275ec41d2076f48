/*
 * Constructs PushRegistrar from an Android Context, a SessionStore, a NotificationRepository and a
 * CoroutineScope. create keeps a provider for each. get resolves them and forwards the values to
 * newInstance, which calls the constructor, so callers that already hold the dependencies can call
 * newInstance directly.
 */
package com.cytevel.delivery.merchant.core.notification;

import android.content.Context;

import com.cytevel.delivery.merchant.core.datastore.SessionStore;
import com.cytevel.delivery.merchant.domain.repository.NotificationRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class PushRegistrar_Factory implements Factory<PushRegistrar> {
  private final Provider<Context> contextProvider;

  private final Provider<SessionStore> sessionStoreProvider;

  private final Provider<NotificationRepository> notificationRepositoryProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private PushRegistrar_Factory(Provider<Context> contextProvider,
      Provider<SessionStore> sessionStoreProvider,
      Provider<NotificationRepository> notificationRepositoryProvider,
      Provider<CoroutineScope> scopeProvider) {
    this.contextProvider = contextProvider;
    this.sessionStoreProvider = sessionStoreProvider;
    this.notificationRepositoryProvider = notificationRepositoryProvider;
    this.scopeProvider = scopeProvider;
  }

  /**
   * Resolves the four providers in constructor order on every call and returns a new
   * PushRegistrar. Two calls give two separate registrars, each built from the values the
   * providers return at the time of that call.
   */
  @Override
  public PushRegistrar get() {
    return newInstance(contextProvider.get(), sessionStoreProvider.get(), notificationRepositoryProvider.get(), scopeProvider.get());
  }

  public static PushRegistrar_Factory create(Provider<Context> contextProvider,
      Provider<SessionStore> sessionStoreProvider,
      Provider<NotificationRepository> notificationRepositoryProvider,
      Provider<CoroutineScope> scopeProvider) {
    return new PushRegistrar_Factory(contextProvider, sessionStoreProvider, notificationRepositoryProvider, scopeProvider);
  }

  /**
   * Arguments go to the constructor by position and are not checked for null here, so this order
   * must match the PushRegistrar constructor.
   */
  public static PushRegistrar newInstance(Context context, SessionStore sessionStore,
      NotificationRepository notificationRepository, CoroutineScope scope) {
    return new PushRegistrar(context, sessionStore, notificationRepository, scope);
  }
}
