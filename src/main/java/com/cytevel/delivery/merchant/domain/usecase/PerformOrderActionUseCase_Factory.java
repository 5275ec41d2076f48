/*
 * Builds PerformOrderActionUseCase objects for Dagger from a held OrderRepository provider.
 * create() wraps the provider, get() turns it into a new use case on each call, and newInstance
 * builds one straight from a repository.
 */
package com.cytevel.delivery.merchant.domain.usecase;

import com.cytevel.delivery.merchant.domain.repository.OrderRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PerformOrderActionUseCase_Factory implements Factory<PerformOrderActionUseCase> {
  private final Provider<OrderRepository> repositoryProvider;

  private PerformOrderActionUseCase_Factory(Provider<OrderRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PerformOrderActionUseCase get() {
    // The repository is requested here rather than in the constructor, so none is obtained until a
    // use case is asked for.
    return newInstance(repositoryProvider.get());
  }

  public static PerformOrderActionUseCase_Factory create(
      Provider<OrderRepository> repositoryProvider) {
    return new PerformOrderActionUseCase_Factory(repositoryProvider);
  }

  public static PerformOrderActionUseCase newInstance(OrderRepository repository) {
    return new PerformOrderActionUseCase(repository);
  }
}
