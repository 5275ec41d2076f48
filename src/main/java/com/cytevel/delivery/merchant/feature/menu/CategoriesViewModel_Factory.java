/*
 * Constructs CategoriesViewModel for Dagger: create wraps a MenuRepository provider and an
 * AuthRepository provider, and each get call draws one value from each and passes them to
 * newInstance, which calls the constructor.
 */
package com.cytevel.delivery.merchant.feature.menu;

import com.cytevel.delivery.merchant.domain.repository.AuthRepository;
import com.cytevel.delivery.merchant.domain.repository.MenuRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CategoriesViewModel_Factory implements Factory<CategoriesViewModel> {
  private final Provider<MenuRepository> repositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private CategoriesViewModel_Factory(Provider<MenuRepository> repositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public CategoriesViewModel get() {
    // The menu repository goes first and the auth repository second, matching the constructor's
    // parameter order; the providers are asked again on every call, so sharing depends on how
    // those types are bound.
    return newInstance(repositoryProvider.get(), authRepositoryProvider.get());
  }

  public static CategoriesViewModel_Factory create(Provider<MenuRepository> repositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new CategoriesViewModel_Factory(repositoryProvider, authRepositoryProvider);
  }

  public static CategoriesViewModel newInstance(MenuRepository repository,
      AuthRepository authRepository) {
    return new CategoriesViewModel(repository, authRepository);
  }
}
