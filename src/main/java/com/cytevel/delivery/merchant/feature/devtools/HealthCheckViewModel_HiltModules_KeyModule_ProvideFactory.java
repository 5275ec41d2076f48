/*
 * Exposes KeyModule's constant true through Dagger's Factory interface: create returns one shared
 * instance built when the holder class is first loaded, and get boxes the value that provide
 * forwards.
 */
package com.cytevel.delivery.merchant.feature.devtools;

import dagger.internal.Factory;

public final class HealthCheckViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static HealthCheckViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return HealthCheckViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final HealthCheckViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new HealthCheckViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
