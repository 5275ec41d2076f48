/*
 * Builds StoreProfileViewModel objects for dependency injection. create captures four providers:
 * restaurant repository, auth repository, image processor and current location provider. Each get
 * call draws one value from each provider in that order and hands them to newInstance, which calls
 * the constructor. newInstance can also be called directly when the caller already holds all four
 * dependencies.
 */
package com.cytevel.delivery.merchant.feature.store;

import com.cytevel.delivery.merchant.core.utils.CurrentLocationProvider;
import com.cytevel.delivery.merchant.core.utils.ImageProcessor;
import com.cytevel.delivery.merchant.domain.repository.AuthRepository;
import com.cytevel.delivery.merchant.domain.repository.RestaurantRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class StoreProfileViewModel_Factory implements Factory<StoreProfileViewModel> {
  private final Provider<RestaurantRepository> repositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<ImageProcessor> imageProcessorProvider;

  /**
   * Despite the field name, this provider supplies the CurrentLocationProvider object itself, not
   * a location value.
   */
  private final Provider<CurrentLocationProvider> locationProvider;

  private StoreProfileViewModel_Factory(Provider<RestaurantRepository> repositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ImageProcessor> imageProcessorProvider,
      Provider<CurrentLocationProvider> locationProvider) {
    this.repositoryProvider = repositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.imageProcessorProvider = imageProcessorProvider;
    this.locationProvider = locationProvider;
  }

  @Override
  public StoreProfileViewModel get() {
    // Every call builds a new view model; whether the four dependencies are new or shared depends
    // on how the supplied providers are scoped.
    return newInstance(repositoryProvider.get(), authRepositoryProvider.get(), imageProcessorProvider.get(), locationProvider.get());
  }

  public static StoreProfileViewModel_Factory create(
      Provider<RestaurantRepository> repositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ImageProcessor> imageProcessorProvider,
      Provider<CurrentLocationProvider> locationProvider) {
    return new StoreProfileViewModel_Factory(repositoryProvider, authRepositoryProvider, imageProcessorProvider, locationProvider);
  }

  /**
   * Arguments must follow the constructor's order; passing them through positionally is all this
   * method does.
   */
  public static StoreProfileViewModel newInstance(RestaurantRepository repository,
      AuthRepository authRepository, ImageProcessor imageProcessor,
      CurrentLocationProvider locationProvider) {
    return new StoreProfileViewModel(repository, authRepository, imageProcessor, locationProvider);
  }
}
