/*
 * Declares the one method that hands an AlertActionReceiver its injected dependencies.
 */
package com.cytevel.delivery.merchant.core.notification;

public interface AlertActionReceiver_GeneratedInjector {
  void injectAlertActionReceiver(AlertActionReceiver alertActionReceiver);
}
