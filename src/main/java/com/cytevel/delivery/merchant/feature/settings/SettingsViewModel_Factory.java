/*
 * Builds SettingsViewModel instances for Dagger from five providers: the app settings store, the
 * auth repository, the language controller, the order alert service controller and the order alert
 * player. create stores the providers without asking them for anything, and get pulls one value
 * from each and hands all five to newInstance. newInstance passes them to the constructor in that
 * exact order, so a change to the constructor's parameter list must be matched here, in get and in
 * create.
 */
package com.cytevel.delivery.merchant.feature.settings;

import com.cytevel.delivery.merchant.core.datastore.AppSettingsStore;
import com.cytevel.delivery.merchant.core.notification.OrderAlertPlayer;
import com.cytevel.delivery.merchant.core.notification.OrderAlertServiceController;
import com.cytevel.delivery.merchant.core.utils.AppLanguageController;
import com.cytevel.delivery.merchant.domain.repository.AuthRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<AppSettingsStore> settingsStoreProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<AppLanguageController> languageControllerProvider;

  private final Provider<OrderAlertServiceController> serviceControllerProvider;

  private final Provider<OrderAlertPlayer> playerProvider;

  private SettingsViewModel_Factory(Provider<AppSettingsStore> settingsStoreProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<AppLanguageController> languageControllerProvider,
      Provider<OrderAlertServiceController> serviceControllerProvider,
      Provider<OrderAlertPlayer> playerProvider) {
    this.settingsStoreProvider = settingsStoreProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.languageControllerProvider = languageControllerProvider;
    this.serviceControllerProvider = serviceControllerProvider;
    this.playerProvider = playerProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Each call draws fresh values from all five providers, so two view models share an instance
    // only if that provider is scoped to return one.
    return newInstance(settingsStoreProvider.get(), authRepositoryProvider.get(), languageControllerProvider.get(), serviceControllerProvider.get(), playerProvider.get());
  }

  /**
   * Only stores the providers, so no dependency is built until get is first called.
   */
  public static SettingsViewModel_Factory create(
      Provider<AppSettingsStore> settingsStoreProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<AppLanguageController> languageControllerProvider,
      Provider<OrderAlertServiceController> serviceControllerProvider,
      Provider<OrderAlertPlayer> playerProvider) {
    return new SettingsViewModel_Factory(settingsStoreProvider, authRepositoryProvider, languageControllerProvider, serviceControllerProvider, playerProvider);
  }

  /**
   * Builds the view model directly from dependencies already in hand, skipping the providers.
   */
  public static SettingsViewModel newInstance(AppSettingsStore settingsStore,
      AuthRepository authRepository, AppLanguageController languageController,
      OrderAlertServiceController serviceController, OrderAlertPlayer player) {
    return new SettingsViewModel(settingsStore, authRepository, languageController, serviceController, player);
  }
}
