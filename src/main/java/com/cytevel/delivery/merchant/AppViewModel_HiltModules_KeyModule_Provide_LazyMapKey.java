/*
 * Holds AppViewModel's fully qualified name, matching KeyModule.provide's lazy map key.
 */
package com.cytevel.delivery.merchant;

public final class AppViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AppViewModel keepFieldType = null;

  public static String lazyClassKeyName = "com.cytevel.delivery.merchant.AppViewModel";
}
