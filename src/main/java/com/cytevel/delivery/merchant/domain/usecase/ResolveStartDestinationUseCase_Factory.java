/*
 * Supplies ResolveStartDestinationUseCase instances to Dagger from three held providers: a health
 * repository, a session store and an auth repository. create() is the way to get the factory,
 * since the constructor is private. get() resolves all three providers on every call and hands
 * them to newInstance, which calls the use case constructor.
 */
package com.cytevel.delivery.merchant.domain.usecase;

import com.cytevel.delivery.merchant.core.datastore.SessionStore;
import com.cytevel.delivery.merchant.domain.repository.AuthRepository;
import com.cytevel.delivery.merchant.domain.repository.HealthRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ResolveStartDestinationUseCase_Factory implements Factory<ResolveStartDestinationUseCase> {
  private final Provider<HealthRepository> healthRepositoryProvider;

  private final Provider<SessionStore> sessionStoreProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  /**
   * Private, so instances are made only through create().
   */
  private ResolveStartDestinationUseCase_Factory(
      Provider<HealthRepository> healthRepositoryProvider,
      Provider<SessionStore> sessionStoreProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.healthRepositoryProvider = healthRepositoryProvider;
    this.sessionStoreProvider = sessionStoreProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public ResolveStartDestinationUseCase get() {
    // Providers are resolved in the order health, session, auth, matching the newInstance
    // parameters. Every call resolves them again, so whether the repositories and store are shared
    // depends on their own bindings, not on this factory.
    return newInstance(healthRepositoryProvider.get(), sessionStoreProvider.get(), authRepositoryProvider.get());
  }

  public static ResolveStartDestinationUseCase_Factory create(
      Provider<HealthRepository> healthRepositoryProvider,
      Provider<SessionStore> sessionStoreProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new ResolveStartDestinationUseCase_Factory(healthRepositoryProvider, sessionStoreProvider, authRepositoryProvider);
  }

  public static ResolveStartDestinationUseCase newInstance(HealthRepository healthRepository,
      SessionStore sessionStore, AuthRepository authRepository) {
    return new ResolveStartDestinationUseCase(healthRepository, sessionStore, authRepository);
  }
}
