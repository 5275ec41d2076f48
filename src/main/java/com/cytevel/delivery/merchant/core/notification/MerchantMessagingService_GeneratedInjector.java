/*
 * Declares the one method that hands a MerchantMessagingService its injected dependencies.
 */
package com.cytevel.delivery.merchant.core.notification;

public interface MerchantMessagingService_GeneratedInjector {
  void injectMerchantMessagingService(MerchantMessagingService merchantMessagingService);
}
