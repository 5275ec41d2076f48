/*
 * Builds ReportsViewModel instances for Dagger from four providers: the report, auth and
 * restaurant repositories and a Clock. create only stores the providers, and each get call pulls
 * one value from every provider and passes the four to newInstance, which hands them to the
 * constructor in that same order.
 */
package com.cytevel.delivery.merchant.feature.reports;

import com.cytevel.delivery.merchant.domain.repository.AuthRepository;
import com.cytevel.delivery.merchant.domain.repository.ReportRepository;
import com.cytevel.delivery.merchant.domain.repository.RestaurantRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import java.time.Clock;

public final class ReportsViewModel_Factory implements Factory<ReportsViewModel> {
  private final Provider<ReportRepository> repositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<RestaurantRepository> restaurantRepositoryProvider;

  private final Provider<Clock> clockProvider;

  private ReportsViewModel_Factory(Provider<ReportRepository> repositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<RestaurantRepository> restaurantRepositoryProvider, Provider<Clock> clockProvider) {
    this.repositoryProvider = repositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.restaurantRepositoryProvider = restaurantRepositoryProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public ReportsViewModel get() {
    // Providers are asked on every call, not when the factory is built, so each new view model
    // gets whatever instance each provider's scope yields at that moment.
    return newInstance(repositoryProvider.get(), authRepositoryProvider.get(), restaurantRepositoryProvider.get(), clockProvider.get());
  }

  public static ReportsViewModel_Factory create(Provider<ReportRepository> repositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<RestaurantRepository> restaurantRepositoryProvider, Provider<Clock> clockProvider) {
    return new ReportsViewModel_Factory(repositoryProvider, authRepositoryProvider, restaurantRepositoryProvider, clockProvider);
  }

  /**
   * Lets code that already holds the four dependencies build the view model without going through
   * providers.
   */
  public static ReportsViewModel newInstance(ReportRepository repository,
      AuthRepository authRepository, RestaurantRepository restaurantRepository, Clock clock) {
    return new ReportsViewModel(repository, authRepository, restaurantRepository, clock);
  }
}
