/*
 * Produces HealthRepositoryImpl for Dagger from a HealthApi and an ApiCaller, both read from
 * providers each time get() runs; newInstance wraps the constructor so the same object can be
 * built without providers.
 */
package com.cytevel.delivery.merchant.data.repository;

import com.cytevel.delivery.merchant.core.network.ApiCaller;
import com.cytevel.delivery.merchant.data.remote.api.HealthApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class HealthRepositoryImpl_Factory implements Factory<HealthRepositoryImpl> {
  private final Provider<HealthApi> apiProvider;

  private final Provider<ApiCaller> apiCallerProvider;

  // Only create() calls this constructor, and it stores the providers without resolving them, so
  // making the factory never causes the API or the caller to be built.
  private HealthRepositoryImpl_Factory(Provider<HealthApi> apiProvider,
      Provider<ApiCaller> apiCallerProvider) {
    this.apiProvider = apiProvider;
    this.apiCallerProvider = apiCallerProvider;
  }

  @Override
  public HealthRepositoryImpl get() {
    return newInstance(apiProvider.get(), apiCallerProvider.get());
  }

  public static HealthRepositoryImpl_Factory create(Provider<HealthApi> apiProvider,
      Provider<ApiCaller> apiCallerProvider) {
    return new HealthRepositoryImpl_Factory(apiProvider, apiCallerProvider);
  }

  public static HealthRepositoryImpl newInstance(HealthApi api, ApiCaller apiCaller) {
    return new HealthRepositoryImpl(api, apiCaller);
  }
}
