/*
 * Exposes MenuItemViewModel KeyModule's constant true through Dagger's Factory interface: create
 * returns one shared instance built when its holder class first loads, and get boxes what provide
 * forwards.
 */
package com.cytevel.delivery.merchant.feature.menu;

import dagger.internal.Factory;

public final class MenuItemViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MenuItemViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MenuItemViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final MenuItemViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MenuItemViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
