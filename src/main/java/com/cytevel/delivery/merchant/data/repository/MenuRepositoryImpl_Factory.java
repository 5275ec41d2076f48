/*
 * Builds MenuRepositoryImpl from a MerchantApi, an ApiCaller and a JsonCache. create() records the
 * providers, get() resolves them left to right, and newInstance calls the constructor with them in
 * that order.
 */
package com.cytevel.delivery.merchant.data.repository;

import com.cytevel.delivery.merchant.core.database.JsonCache;
import com.cytevel.delivery.merchant.core.network.ApiCaller;
import com.cytevel.delivery.merchant.data.remote.api.MerchantApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MenuRepositoryImpl_Factory implements Factory<MenuRepositoryImpl> {
  private final Provider<MerchantApi> apiProvider;

  private final Provider<ApiCaller> apiCallerProvider;

  private final Provider<JsonCache> cacheProvider;

  private MenuRepositoryImpl_Factory(Provider<MerchantApi> apiProvider,
      Provider<ApiCaller> apiCallerProvider, Provider<JsonCache> cacheProvider) {
    this.apiProvider = apiProvider;
    this.apiCallerProvider = apiCallerProvider;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public MenuRepositoryImpl get() {
    // Each call returns a new MenuRepositoryImpl; if one provider throws, the remaining ones are
    // not queried.
    return newInstance(apiProvider.get(), apiCallerProvider.get(), cacheProvider.get());
  }

  public static MenuRepositoryImpl_Factory create(Provider<MerchantApi> apiProvider,
      Provider<ApiCaller> apiCallerProvider, Provider<JsonCache> cacheProvider) {
    return new MenuRepositoryImpl_Factory(apiProvider, apiCallerProvider, cacheProvider);
  }

  // The parameter order matches the constructor, so keep the two in step whenever the repository's
  // constructor changes.
  public static MenuRepositoryImpl newInstance(MerchantApi api, ApiCaller apiCaller,
      JsonCache cache) {
    return new MenuRepositoryImpl(api, apiCaller, cache);
  }
}
