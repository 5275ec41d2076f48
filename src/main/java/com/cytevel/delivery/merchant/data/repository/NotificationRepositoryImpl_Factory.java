/*
 * Creates NotificationRepositoryImpl for Dagger from five providers: the notification API, the
 * auth API, the API caller, the session store and a coroutine scope. create() keeps the providers
 * as they are; get() resolves all five on each call and passes them through newInstance to the
 * constructor. Code that already holds the five values can also call newInstance directly.
 */
package com.cytevel.delivery.merchant.data.repository;

import com.cytevel.delivery.merchant.core.datastore.SessionStore;
import com.cytevel.delivery.merchant.core.network.ApiCaller;
import com.cytevel.delivery.merchant.data.remote.api.AuthApi;
import com.cytevel.delivery.merchant.data.remote.api.NotificationApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NotificationRepositoryImpl_Factory implements Factory<NotificationRepositoryImpl> {
  private final Provider<NotificationApi> apiProvider;

  private final Provider<AuthApi> authApiProvider;

  private final Provider<ApiCaller> apiCallerProvider;

  private final Provider<SessionStore> sessionStoreProvider;

  private final Provider<CoroutineScope> scopeProvider;

  // This constructor is private and reached only through create(); it only assigns fields, so no
  // dependency is requested until get().
  private NotificationRepositoryImpl_Factory(Provider<NotificationApi> apiProvider,
      Provider<AuthApi> authApiProvider, Provider<ApiCaller> apiCallerProvider,
      Provider<SessionStore> sessionStoreProvider, Provider<CoroutineScope> scopeProvider) {
    this.apiProvider = apiProvider;
    this.authApiProvider = authApiProvider;
    this.apiCallerProvider = apiCallerProvider;
    this.sessionStoreProvider = sessionStoreProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public NotificationRepositoryImpl get() {
    // Resolution follows argument order, notification API first and scope last; if any provider
    // fails, the chain stops before a repository exists, and null results are passed on unchecked.
    return newInstance(apiProvider.get(), authApiProvider.get(), apiCallerProvider.get(), sessionStoreProvider.get(), scopeProvider.get());
  }

  public static NotificationRepositoryImpl_Factory create(Provider<NotificationApi> apiProvider,
      Provider<AuthApi> authApiProvider, Provider<ApiCaller> apiCallerProvider,
      Provider<SessionStore> sessionStoreProvider, Provider<CoroutineScope> scopeProvider) {
    return new NotificationRepositoryImpl_Factory(apiProvider, authApiProvider, apiCallerProvider, sessionStoreProvider, scopeProvider);
  }

  public static NotificationRepositoryImpl newInstance(NotificationApi api, AuthApi authApi,
      ApiCaller apiCaller, SessionStore sessionStore, CoroutineScope scope) {
    return new NotificationRepositoryImpl(api, authApi, apiCaller, sessionStore, scope);
  }
}
