/*
 * Builds BusinessHoursViewModel objects for dependency injection. create stores one provider per
 * constructor argument, and each get call draws a value from both providers and passes them
 * through newInstance to the constructor.
 */
package com.cytevel.delivery.merchant.feature.store;

import com.cytevel.delivery.merchant.domain.repository.AuthRepository;
import com.cytevel.delivery.merchant.domain.repository.RestaurantRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BusinessHoursViewModel_Factory implements Factory<BusinessHoursViewModel> {
  private final Provider<RestaurantRepository> repositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private BusinessHoursViewModel_Factory(Provider<RestaurantRepository> repositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public BusinessHoursViewModel get() {
    // Every call builds a new view model; whether the two repositories are new or shared depends
    // on how the supplied providers are scoped.
    return newInstance(repositoryProvider.get(), authRepositoryProvider.get());
  }

  public static BusinessHoursViewModel_Factory create(
      Provider<RestaurantRepository> repositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new BusinessHoursViewModel_Factory(repositoryProvider, authRepositoryProvider);
  }

  /**
   * Lets a caller that already holds both repositories build the view model without going through
   * providers.
   */
  public static BusinessHoursViewModel newInstance(RestaurantRepository repository,
      AuthRepository authRepository) {
    return new BusinessHoursViewModel(repository, authRepository);
  }
}
