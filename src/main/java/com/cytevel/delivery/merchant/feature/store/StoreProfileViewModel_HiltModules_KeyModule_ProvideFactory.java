/*
 * Supplies the key-set marker for StoreProfileViewModel by delegating to KeyModule.provide, which
 * always yields true.
 */
package com.cytevel.delivery.merchant.feature.store;

import dagger.internal.Factory;

public final class StoreProfileViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static StoreProfileViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Every call returns the same instance; the nested holder delays its creation until first use,
    // and Java class initialization runs it once.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    // Static form needs no factory instance.
    return StoreProfileViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final StoreProfileViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new StoreProfileViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
