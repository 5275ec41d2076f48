/*
 * Builds AppViewModel instances for Dagger. create wraps five providers in a factory, and each get
 * call pulls one value from every provider and passes them to newInstance, which calls the
 * constructor. newInstance can also be called directly with ready-made dependencies, which skips
 * the providers entirely.
 */
package com.cytevel.delivery.merchant;

import com.cytevel.delivery.merchant.core.datastore.AppSettingsStore;
import com.cytevel.delivery.merchant.core.network.NetworkMonitor;
import com.cytevel.delivery.merchant.core.network.auth.SessionManager;
import com.cytevel.delivery.merchant.core.notification.OrderAlertCenter;
import com.cytevel.delivery.merchant.domain.repository.AuthRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class AppViewModel_Factory implements Factory<AppViewModel> {
  private final Provider<AppSettingsStore> settingsStoreProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<OrderAlertCenter> alertCenterProvider;

  // Private, so a factory can only be obtained through create. The providers are stored
  // unresolved, and nothing is fetched until get runs.
  private AppViewModel_Factory(Provider<AppSettingsStore> settingsStoreProvider,
      Provider<NetworkMonitor> networkMonitorProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<OrderAlertCenter> alertCenterProvider) {
    this.settingsStoreProvider = settingsStoreProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.alertCenterProvider = alertCenterProvider;
  }

  @Override
  public AppViewModel get() {
    // Each call resolves all five providers in constructor-argument order and always builds a new
    // AppViewModel. Whether the same settings store or session manager comes back each time
    // depends on their own bindings, not on this factory.
    return newInstance(settingsStoreProvider.get(), networkMonitorProvider.get(), sessionManagerProvider.get(), authRepositoryProvider.get(), alertCenterProvider.get());
  }

  public static AppViewModel_Factory create(
      Provider<AppSettingsStore> settingsStoreProvider,
      Provider<NetworkMonitor> networkMonitorProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<OrderAlertCenter> alertCenterProvider) {
    return new AppViewModel_Factory(settingsStoreProvider, networkMonitorProvider, sessionManagerProvider, authRepositoryProvider, alertCenterProvider);
  }

  // The argument order must match AppViewModel's constructor, because the values are passed
  // through positionally.
  public static AppViewModel newInstance(AppSettingsStore settingsStore,
      NetworkMonitor networkMonitor, SessionManager sessionManager, AuthRepository authRepository,
      OrderAlertCenter alertCenter) {
    return new AppViewModel(settingsStore, networkMonitor, sessionManager, authRepository, alertCenter);
  }
}
