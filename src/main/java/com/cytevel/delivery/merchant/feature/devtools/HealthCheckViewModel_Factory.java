/*
 * Constructs HealthCheckViewModel for Dagger: create stores providers for a HealthRepository and a
 * SessionStore, and each get call asks both providers for a value and passes them to newInstance,
 * which calls the constructor.
 */
package com.cytevel.delivery.merchant.feature.devtools;

import com.cytevel.delivery.merchant.core.datastore.SessionStore;
import com.cytevel.delivery.merchant.domain.repository.HealthRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HealthCheckViewModel_Factory implements Factory<HealthCheckViewModel> {
  private final Provider<HealthRepository> healthRepositoryProvider;

  private final Provider<SessionStore> sessionStoreProvider;

  /**
   * Private; callers obtain a factory through create.
   */
  private HealthCheckViewModel_Factory(Provider<HealthRepository> healthRepositoryProvider,
      Provider<SessionStore> sessionStoreProvider) {
    this.healthRepositoryProvider = healthRepositoryProvider;
    this.sessionStoreProvider = sessionStoreProvider;
  }

  @Override
  public HealthCheckViewModel get() {
    // Both providers are asked again on every call, so whether two view models share a repository
    // or store depends on how those types are bound.
    return newInstance(healthRepositoryProvider.get(), sessionStoreProvider.get());
  }

  public static HealthCheckViewModel_Factory create(
      Provider<HealthRepository> healthRepositoryProvider,
      Provider<SessionStore> sessionStoreProvider) {
    return new HealthCheckViewModel_Factory(healthRepositoryProvider, sessionStoreProvider);
  }

  public static HealthCheckViewModel newInstance(HealthRepository healthRepository,
      SessionStore sessionStore) {
    return new HealthCheckViewModel(healthRepository, sessionStore);
  }
}
