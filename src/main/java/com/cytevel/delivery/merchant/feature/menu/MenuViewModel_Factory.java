/*
 * Constructs MenuViewModel for Dagger: create stores providers for a MenuRepository, an
 * AuthRepository and a NetworkMonitor, and each get call draws one value from each and hands all
 * three to newInstance, which calls the constructor.
 */
package com.cytevel.delivery.merchant.feature.menu;

import com.cytevel.delivery.merchant.core.network.NetworkMonitor;
import com.cytevel.delivery.merchant.domain.repository.AuthRepository;
import com.cytevel.delivery.merchant.domain.repository.MenuRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MenuViewModel_Factory implements Factory<MenuViewModel> {
  private final Provider<MenuRepository> repositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  /**
   * Private; instances come only from create.
   */
  private MenuViewModel_Factory(Provider<MenuRepository> repositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<NetworkMonitor> networkMonitorProvider) {
    this.repositoryProvider = repositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.networkMonitorProvider = networkMonitorProvider;
  }

  @Override
  public MenuViewModel get() {
    // The three arguments follow the constructor's order; the providers are asked again for every
    // new view model, so whether the monitor or repositories are shared depends on their own
    // bindings.
    return newInstance(repositoryProvider.get(), authRepositoryProvider.get(), networkMonitorProvider.get());
  }

  public static MenuViewModel_Factory create(Provider<MenuRepository> repositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<NetworkMonitor> networkMonitorProvider) {
    return new MenuViewModel_Factory(repositoryProvider, authRepositoryProvider, networkMonitorProvider);
  }

  public static MenuViewModel newInstance(MenuRepository repository,
      AuthRepository authRepository, NetworkMonitor networkMonitor) {
    return new MenuViewModel(repository, authRepository, networkMonitor);
  }
}
