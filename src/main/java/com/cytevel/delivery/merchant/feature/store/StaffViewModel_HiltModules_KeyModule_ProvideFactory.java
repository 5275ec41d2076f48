/*
 * Supplies the key-set marker for StaffViewModel by delegating to KeyModule.provide, which always
 * yields true.
 */
package com.cytevel.delivery.merchant.feature.store;

import dagger.internal.Factory;

public final class StaffViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static StaffViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Every call returns the same instance; the nested holder delays its creation until first use,
    // and Java class initialization runs it once.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    // Static form needs no factory instance.
    return StaffViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final StaffViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new StaffViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
