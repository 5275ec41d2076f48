/*
 * Constructs OptionGroupsViewModel for Dagger: create wraps a MenuRepository provider and an
 * AuthRepository provider, and each get call draws one value from each and passes them to
 * newInstance, which calls the constructor.
 */
package com.cytevel.delivery.merchant.feature.menu;

import com.cytevel.delivery.merchant.domain.repository.AuthRepository;
import com.cytevel.delivery.merchant.domain.repository.MenuRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OptionGroupsViewModel_Factory implements Factory<OptionGroupsViewModel> {
  private final Provider<MenuRepository> repositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private OptionGroupsViewModel_Factory(Provider<MenuRepository> repositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public OptionGroupsViewModel get() {
    // The menu repository goes first and the auth repository second, matching the constructor;
    // both providers are asked again on every call, so whether view models share them depends on
    // how those types are bound.
    return newInstance(repositoryProvider.get(), authRepositoryProvider.get());
  }

  public static OptionGroupsViewModel_Factory create(
      Provider<MenuRepository> repositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new OptionGroupsViewModel_Factory(repositoryProvider, authRepositoryProvider);
  }

  public static OptionGroupsViewModel newInstance(MenuRepository repository,
      AuthRepository authRepository) {
    return new OptionGroupsViewModel(repository, authRepository);
  }
}
