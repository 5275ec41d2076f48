/*
 * Declares the one method that hands an OrderAlertService its injected dependencies.
 */
package com.cytevel.delivery.merchant.core.notification;

public interface OrderAlertService_GeneratedInjector {
  void injectOrderAlertService(OrderAlertService orderAlertService);
}
