/*
 * Declares the method SingletonC implements to inject CytevelMerchantApplication's fields.
 */
package com.cytevel.delivery.merchant;

public interface CytevelMerchantApplication_GeneratedInjector {
  void injectCytevelMerchantApplication(CytevelMerchantApplication cytevelMerchantApplication);
}
