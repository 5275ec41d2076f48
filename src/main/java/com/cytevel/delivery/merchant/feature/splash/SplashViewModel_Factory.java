/*
 * Builds SplashViewModel instances for Dagger from a single provider of
 * ResolveStartDestinationUseCase. create stores the provider, and each get call pulls a use case
 * from it and passes it to newInstance, which calls the constructor.
 */
package com.cytevel.delivery.merchant.feature.splash;

import com.cytevel.delivery.merchant.domain.usecase.ResolveStartDestinationUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SplashViewModel_Factory implements Factory<SplashViewModel> {
  private final Provider<ResolveStartDestinationUseCase> resolveStartDestinationProvider;

  private SplashViewModel_Factory(
      Provider<ResolveStartDestinationUseCase> resolveStartDestinationProvider) {
    this.resolveStartDestinationProvider = resolveStartDestinationProvider;
  }

  @Override
  public SplashViewModel get() {
    // The provider is asked on every call, so each view model gets the instance its scope yields
    // then.
    return newInstance(resolveStartDestinationProvider.get());
  }

  public static SplashViewModel_Factory create(
      Provider<ResolveStartDestinationUseCase> resolveStartDestinationProvider) {
    return new SplashViewModel_Factory(resolveStartDestinationProvider);
  }

  public static SplashViewModel newInstance(
      ResolveStartDestinationUseCase resolveStartDestination) {
    return new SplashViewModel(resolveStartDestination);
  }
}
