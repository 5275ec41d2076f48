/*
 * Creates DashboardRepositoryImpl instances for Dagger from a MerchantApi, an ApiCaller and a
 * JsonCache. create() only captures the three providers; each get() resolves them in that order
 * and builds a new repository through newInstance, which is also the way in when the values are
 * already at hand.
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
public final class DashboardRepositoryImpl_Factory implements Factory<DashboardRepositoryImpl> {
  private final Provider<MerchantApi> apiProvider;

  private final Provider<ApiCaller> apiCallerProvider;

  private final Provider<JsonCache> cacheProvider;

  private DashboardRepositoryImpl_Factory(Provider<MerchantApi> apiProvider,
      Provider<ApiCaller> apiCallerProvider, Provider<JsonCache> cacheProvider) {
    this.apiProvider = apiProvider;
    this.apiCallerProvider = apiCallerProvider;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public DashboardRepositoryImpl get() {
    // No instance is kept here, so two calls give two separate repositories; any sharing must come
    // from whoever holds this factory.
    return newInstance(apiProvider.get(), apiCallerProvider.get(), cacheProvider.get());
  }

  public static DashboardRepositoryImpl_Factory create(Provider<MerchantApi> apiProvider,
      Provider<ApiCaller> apiCallerProvider, Provider<JsonCache> cacheProvider) {
    return new DashboardRepositoryImpl_Factory(apiProvider, apiCallerProvider, cacheProvider);
  }

  public static DashboardRepositoryImpl newInstance(MerchantApi api, ApiCaller apiCaller,
      JsonCache cache) {
    return new DashboardRepositoryImpl(api, apiCaller, cache);
  }
}
