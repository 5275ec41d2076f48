/*
 * Supplies ReportRepositoryImpl objects built from a MerchantApi and an ApiCaller; get() pulls
 * both from the providers that create() captured and forwards them to newInstance, which calls the
 * constructor.
 */
package com.cytevel.delivery.merchant.data.repository;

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
public final class ReportRepositoryImpl_Factory implements Factory<ReportRepositoryImpl> {
  private final Provider<MerchantApi> apiProvider;

  private final Provider<ApiCaller> apiCallerProvider;

  private ReportRepositoryImpl_Factory(Provider<MerchantApi> apiProvider,
      Provider<ApiCaller> apiCallerProvider) {
    this.apiProvider = apiProvider;
    this.apiCallerProvider = apiCallerProvider;
  }

  @Override
  public ReportRepositoryImpl get() {
    // Each call makes a new repository; the API is resolved before the caller, and an exception
    // from either means no repository is returned.
    return newInstance(apiProvider.get(), apiCallerProvider.get());
  }

  public static ReportRepositoryImpl_Factory create(Provider<MerchantApi> apiProvider,
      Provider<ApiCaller> apiCallerProvider) {
    return new ReportRepositoryImpl_Factory(apiProvider, apiCallerProvider);
  }

  public static ReportRepositoryImpl newInstance(MerchantApi api, ApiCaller apiCaller) {
    return new ReportRepositoryImpl(api, apiCaller);
  }
}
