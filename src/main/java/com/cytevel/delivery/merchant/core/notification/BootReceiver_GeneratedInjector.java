/*
 * Declares the one method that hands a BootReceiver its injected dependencies.
 */
package com.cytevel.delivery.merchant.core.notification;

public interface BootReceiver_GeneratedInjector {
  void injectBootReceiver(BootReceiver bootReceiver);
}
