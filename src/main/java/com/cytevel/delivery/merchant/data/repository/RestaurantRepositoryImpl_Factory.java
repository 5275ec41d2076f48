/*
 * Builds RestaurantRepositoryImpl from a MerchantApi, an ApiCaller, a JsonCache, a SessionStore
 * and a CoroutineScope. create() wraps the providers in a new factory, get() resolves them when it
 * is called, and newInstance passes the values to the constructor in the same order.
 */
package com.cytevel.delivery.merchant.data.repository;

import com.cytevel.delivery.merchant.core.database.JsonCache;
import com.cytevel.delivery.merchant.core.datastore.SessionStore;
import com.cytevel.delivery.merchant.core.network.ApiCaller;
import com.cytevel.delivery.merchant.data.remote.api.MerchantApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RestaurantRepositoryImpl_Factory implements Factory<RestaurantRepositoryImpl> {
  private final Provider<MerchantApi> apiProvider;

  private final Provider<ApiCaller> apiCallerProvider;

  private final Provider<JsonCache> cacheProvider;

  private final Provider<SessionStore> sessionStoreProvider;

  private final Provider<CoroutineScope> scopeProvider;

  // The providers are stored as given with no null check, so a missing provider only shows up when
  // get() dereferences it.
  private RestaurantRepositoryImpl_Factory(Provider<MerchantApi> apiProvider,
      Provider<ApiCaller> apiCallerProvider, Provider<JsonCache> cacheProvider,
      Provider<SessionStore> sessionStoreProvider, Provider<CoroutineScope> scopeProvider) {
    this.apiProvider = apiProvider;
    this.apiCallerProvider = apiCallerProvider;
    this.cacheProvider = cacheProvider;
    this.sessionStoreProvider = sessionStoreProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public RestaurantRepositoryImpl get() {
    // Each call resolves all five providers in argument order and returns a new repository;
    // nothing is cached, so whether one instance is shared depends on how this factory is wrapped.
    return newInstance(apiProvider.get(), apiCallerProvider.get(), cacheProvider.get(), sessionStoreProvider.get(), scopeProvider.get());
  }

  public static RestaurantRepositoryImpl_Factory create(Provider<MerchantApi> apiProvider,
      Provider<ApiCaller> apiCallerProvider, Provider<JsonCache> cacheProvider,
      Provider<SessionStore> sessionStoreProvider, Provider<CoroutineScope> scopeProvider) {
    return new RestaurantRepositoryImpl_Factory(apiProvider, apiCallerProvider, cacheProvider, sessionStoreProvider, scopeProvider);
  }

  public static RestaurantRepositoryImpl newInstance(MerchantApi api, ApiCaller apiCaller,
      JsonCache cache, SessionStore sessionStore, CoroutineScope scope) {
    return new RestaurantRepositoryImpl(api, apiCaller, cache, sessionStore, scope);
  }
}
