/*
 * Fills the alertCenter field of an AlertActionReceiver. create wraps a Provider of
 * OrderAlertCenter, and each injectMembers call fetches one value from it and passes that value to
 * the static injectAlertCenter, which writes the field.
 */
package com.cytevel.delivery.merchant.core.notification;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class AlertActionReceiver_MembersInjector implements MembersInjector<AlertActionReceiver> {
  private final Provider<OrderAlertCenter> alertCenterProvider;

  private AlertActionReceiver_MembersInjector(Provider<OrderAlertCenter> alertCenterProvider) {
    this.alertCenterProvider = alertCenterProvider;
  }

  public static MembersInjector<AlertActionReceiver> create(
      Provider<OrderAlertCenter> alertCenterProvider) {
    return new AlertActionReceiver_MembersInjector(alertCenterProvider);
  }

  @Override
  public void injectMembers(AlertActionReceiver instance) {
    injectAlertCenter(instance, alertCenterProvider.get());
  }

  /**
   * Writes the field directly, with no null check, so the field must stay visible inside this
   * package or this assignment stops compiling.
   */
  public static void injectAlertCenter(AlertActionReceiver instance, OrderAlertCenter alertCenter) {
    instance.alertCenter = alertCenter;
  }
}
