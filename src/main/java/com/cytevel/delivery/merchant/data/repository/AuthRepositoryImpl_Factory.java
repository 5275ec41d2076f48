/*
 * Builds AuthRepositoryImpl for Dagger from eight providers: the auth and merchant APIs, the API
 * caller, session storage and the session manager, the JSON cache, a set of BeforeLogoutHook
 * objects and a coroutine scope. get() resolves seven of them when it is called and passes them to
 * newInstance in constructor order. The hook set is the exception: the provider itself is handed
 * over, so the set is built only when AuthRepositoryImpl asks for it, not while the repository is
 * being created.
 */
package com.cytevel.delivery.merchant.data.repository;

import com.cytevel.delivery.merchant.core.database.JsonCache;
import com.cytevel.delivery.merchant.core.datastore.SessionStore;
import com.cytevel.delivery.merchant.core.network.ApiCaller;
import com.cytevel.delivery.merchant.core.network.auth.SessionManager;
import com.cytevel.delivery.merchant.data.remote.api.AuthApi;
import com.cytevel.delivery.merchant.data.remote.api.MerchantApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

import java.util.Set;

import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AuthRepositoryImpl_Factory implements Factory<AuthRepositoryImpl> {
  private final Provider<AuthApi> apiProvider;

  private final Provider<MerchantApi> merchantApiProvider;

  private final Provider<ApiCaller> apiCallerProvider;

  private final Provider<SessionStore> sessionStoreProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<JsonCache> cacheProvider;

  // This provider is passed on unresolved; newInstance's javax.inject.Provider parameter accepts
  // it, so each get() on it inside the repository is answered by this provider.
  private final Provider<Set<BeforeLogoutHook>> beforeLogoutProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private AuthRepositoryImpl_Factory(Provider<AuthApi> apiProvider,
      Provider<MerchantApi> merchantApiProvider, Provider<ApiCaller> apiCallerProvider,
      Provider<SessionStore> sessionStoreProvider, Provider<SessionManager> sessionManagerProvider,
      Provider<JsonCache> cacheProvider, Provider<Set<BeforeLogoutHook>> beforeLogoutProvider,
      Provider<CoroutineScope> scopeProvider) {
    this.apiProvider = apiProvider;
    this.merchantApiProvider = merchantApiProvider;
    this.apiCallerProvider = apiCallerProvider;
    this.sessionStoreProvider = sessionStoreProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.cacheProvider = cacheProvider;
    this.beforeLogoutProvider = beforeLogoutProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public AuthRepositoryImpl get() {
    // Arguments are evaluated left to right, so the providers are queried in declaration order; a
    // provider that throws stops the rest, and no repository is created. Nothing here checks for
    // null.
    return newInstance(apiProvider.get(), merchantApiProvider.get(), apiCallerProvider.get(), sessionStoreProvider.get(), sessionManagerProvider.get(), cacheProvider.get(), beforeLogoutProvider, scopeProvider.get());
  }

  public static AuthRepositoryImpl_Factory create(Provider<AuthApi> apiProvider,
      Provider<MerchantApi> merchantApiProvider, Provider<ApiCaller> apiCallerProvider,
      Provider<SessionStore> sessionStoreProvider, Provider<SessionManager> sessionManagerProvider,
      Provider<JsonCache> cacheProvider, Provider<Set<BeforeLogoutHook>> beforeLogoutProvider,
      Provider<CoroutineScope> scopeProvider) {
    return new AuthRepositoryImpl_Factory(apiProvider, merchantApiProvider, apiCallerProvider, sessionStoreProvider, sessionManagerProvider, cacheProvider, beforeLogoutProvider, scopeProvider);
  }

  // Lets callers outside the graph build the repository directly, but the hooks must still be
  // given as a provider, not as a ready-made Set.
  public static AuthRepositoryImpl newInstance(AuthApi api, MerchantApi merchantApi,
      ApiCaller apiCaller, SessionStore sessionStore, SessionManager sessionManager,
      JsonCache cache, javax.inject.Provider<Set<BeforeLogoutHook>> beforeLogout,
      CoroutineScope scope) {
    return new AuthRepositoryImpl(api, merchantApi, apiCaller, sessionStore, sessionManager, cache, beforeLogout, scope);
  }
}
