/*
 * Sets four fields on a MerchantMessagingService: registrar, notifications, watcher and
 * serviceController. create stores one provider for each field. injectMembers then asks each
 * provider for a value and passes it to the matching static setter. Each setter writes one field
 * and nothing else, so a caller that already holds a value can use a setter on its own without
 * going through a provider.
 */
package com.cytevel.delivery.merchant.core.notification;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class MerchantMessagingService_MembersInjector implements MembersInjector<MerchantMessagingService> {
  private final Provider<PushRegistrar> registrarProvider;

  private final Provider<OrderNotifications> notificationsProvider;

  private final Provider<OrderWatcher> watcherProvider;

  private final Provider<OrderAlertServiceController> serviceControllerProvider;

  private MerchantMessagingService_MembersInjector(Provider<PushRegistrar> registrarProvider,
      Provider<OrderNotifications> notificationsProvider, Provider<OrderWatcher> watcherProvider,
      Provider<OrderAlertServiceController> serviceControllerProvider) {
    this.registrarProvider = registrarProvider;
    this.notificationsProvider = notificationsProvider;
    this.watcherProvider = watcherProvider;
    this.serviceControllerProvider = serviceControllerProvider;
  }

  public static MembersInjector<MerchantMessagingService> create(
      Provider<PushRegistrar> registrarProvider,
      Provider<OrderNotifications> notificationsProvider, Provider<OrderWatcher> watcherProvider,
      Provider<OrderAlertServiceController> serviceControllerProvider) {
    return new MerchantMessagingService_MembersInjector(registrarProvider, notificationsProvider, watcherProvider, serviceControllerProvider);
  }

  /**
   * Fields are filled in order: registrar, notifications, watcher, then serviceController. If a
   * provider throws, for example watcherProvider, then registrar and notifications are already set
   * while watcher and serviceController keep their previous values.
   */
  @Override
  public void injectMembers(MerchantMessagingService instance) {
    injectRegistrar(instance, registrarProvider.get());
    injectNotifications(instance, notificationsProvider.get());
    injectWatcher(instance, watcherProvider.get());
    injectServiceController(instance, serviceControllerProvider.get());
  }

  /**
   * Like the other setters below, this assigns a package-visible field directly and does no null
   * check, so a null value is stored as is.
   */
  public static void injectRegistrar(MerchantMessagingService instance, PushRegistrar registrar) {
    instance.registrar = registrar;
  }

  public static void injectNotifications(MerchantMessagingService instance,
      OrderNotifications notifications) {
    instance.notifications = notifications;
  }

  public static void injectWatcher(MerchantMessagingService instance, OrderWatcher watcher) {
    instance.watcher = watcher;
  }

  public static void injectServiceController(MerchantMessagingService instance,
      OrderAlertServiceController serviceController) {
    instance.serviceController = serviceController;
  }
}
