/*
 * Creates RegisterViewModel instances for Dagger from providers of the auth repository, the
 * current location provider and the locale provider. get() resolves the three providers in that
 * order on every call and passes them to newInstance, so each call builds a separate view model.
 * create() is the only way to obtain the factory, because the constructor is private.
 */
package com.cytevel.delivery.merchant.feature.auth;

import com.cytevel.delivery.merchant.core.utils.CurrentLocationProvider;
import com.cytevel.delivery.merchant.core.utils.LocaleProvider;
import com.cytevel.delivery.merchant.domain.repository.AuthRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RegisterViewModel_Factory implements Factory<RegisterViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<CurrentLocationProvider> locationProvider;

  private final Provider<LocaleProvider> localeProvider;

  private RegisterViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<CurrentLocationProvider> locationProvider,
      Provider<LocaleProvider> localeProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.locationProvider = locationProvider;
    this.localeProvider = localeProvider;
  }

  @Override
  public RegisterViewModel get() {
    return newInstance(authRepositoryProvider.get(), locationProvider.get(), localeProvider.get());
  }

  public static RegisterViewModel_Factory create(
      Provider<AuthRepository> authRepositoryProvider,
      Provider<CurrentLocationProvider> locationProvider,
      Provider<LocaleProvider> localeProvider) {
    return new RegisterViewModel_Factory(authRepositoryProvider, locationProvider, localeProvider);
  }

  /**
   * Builds the view model directly from dependencies that are already at hand, with no providers
   * involved. The argument order matches the RegisterViewModel constructor.
   */
  public static RegisterViewModel newInstance(AuthRepository authRepository,
      CurrentLocationProvider locationProvider, LocaleProvider localeProvider) {
    return new RegisterViewModel(authRepository, locationProvider, localeProvider);
  }
}
