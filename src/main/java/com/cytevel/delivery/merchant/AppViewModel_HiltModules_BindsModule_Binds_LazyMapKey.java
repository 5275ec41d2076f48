/*
 * Holds AppViewModel's fully qualified name, matching BindsModule.binds's lazy map key.
 */
package com.cytevel.delivery.merchant;

public final class AppViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static AppViewModel keepFieldType = null;

  public static String lazyClassKeyName = "com.cytevel.delivery.merchant.AppViewModel";
}
