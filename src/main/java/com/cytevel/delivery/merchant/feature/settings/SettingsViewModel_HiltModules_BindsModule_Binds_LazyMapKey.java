/*
 * Supplies SettingsViewModel's map key as a class-name string, with a field of that type.
 */
package com.cytevel.delivery.merchant.feature.settings;

public final class SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.cytevel.delivery.merchant.feature.settings.SettingsViewModel";
  static SettingsViewModel keepFieldType;
}
