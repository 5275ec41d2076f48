/*
 * Fills the controller field of a BootReceiver. create wraps a Provider of
 * OrderAlertServiceController, and each injectMembers call takes one value from it and passes it
 * to injectController.
 */
package com.cytevel.delivery.merchant.core.notification;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class BootReceiver_MembersInjector implements MembersInjector<BootReceiver> {
  private final Provider<OrderAlertServiceController> controllerProvider;

  private BootReceiver_MembersInjector(Provider<OrderAlertServiceController> controllerProvider) {
    this.controllerProvider = controllerProvider;
  }

  public static MembersInjector<BootReceiver> create(
      Provider<OrderAlertServiceController> controllerProvider) {
    return new BootReceiver_MembersInjector(controllerProvider);
  }

  @Override
  public void injectMembers(BootReceiver instance) {
    injectController(instance, controllerProvider.get());
  }

  /**
   * Assigns the field directly, with no null check, so the field must remain reachable from this
   * package.
   */
  public static void injectController(BootReceiver instance,
      OrderAlertServiceController controller) {
    instance.controller = controller;
  }
}
