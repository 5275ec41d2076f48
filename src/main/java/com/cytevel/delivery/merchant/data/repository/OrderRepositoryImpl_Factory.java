/*
 * Produces OrderRepositoryImpl for Dagger from providers of a MerchantApi, an ApiCaller, a
 * JsonCache, a SessionStore and a CoroutineScope. The factory holds only the providers; each get()
 * resolves all five and builds a new repository through newInstance. newInstance is the only place
 * that calls the constructor and can be used without Dagger.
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
public final class OrderRepositoryImpl_Factory implements Factory<OrderRepositoryImpl> {
  private final Provider<MerchantApi> apiProvider;

  private final Provider<ApiCaller> apiCallerProvider;

  private final Provider<JsonCache> cacheProvider;

  private final Provider<SessionStore> sessionStoreProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private OrderRepositoryImpl_Factory(Provider<MerchantApi> apiProvider,
      Provider<ApiCaller> apiCallerProvider, Provider<JsonCache> cacheProvider,
      Provider<SessionStore> sessionStoreProvider, Provider<CoroutineScope> scopeProvider) {
    this.apiProvider = apiProvider;
    this.apiCallerProvider = apiCallerProvider;
    this.cacheProvider = cacheProvider;
    this.sessionStoreProvider = sessionStoreProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public OrderRepositoryImpl get() {
    // Arguments are evaluated left to right, so the API is resolved first and the scope last; if
    // one provider throws, no later provider is asked and no repository is made.
    return newInstance(apiProvider.get(), apiCallerProvider.get(), cacheProvider.get(), sessionStoreProvider.get(), scopeProvider.get());
  }

  public static OrderRepositoryImpl_Factory create(Provider<MerchantApi> apiProvider,
      Provider<ApiCaller> apiCallerProvider, Provider<JsonCache> cacheProvider,
      Provider<SessionStore> sessionStoreProvider, Provider<CoroutineScope> scopeProvider) {
    return new OrderRepositoryImpl_Factory(apiProvider, apiCallerProvider, cacheProvider, sessionStoreProvider, scopeProvider);
  }

  // Because it takes ready values, callers outside the graph decide which scope and session store
  // the repository uses.
  public static OrderRepositoryImpl newInstance(MerchantApi api, ApiCaller apiCaller,
      JsonCache cache, SessionStore sessionStore, CoroutineScope scope) {
    return new OrderRepositoryImpl(api, apiCaller, cache, sessionStore, scope);
  }
}
