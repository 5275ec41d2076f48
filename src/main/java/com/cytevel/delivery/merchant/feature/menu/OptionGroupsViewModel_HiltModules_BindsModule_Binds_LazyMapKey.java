/*
 * Holds OptionGroupsViewModel's fully qualified name as the lazy class key for its BindsModule map
 * entry.
 */
package com.cytevel.delivery.merchant.feature.menu;

public final class OptionGroupsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static OptionGroupsViewModel keepFieldType = null;

  public static String lazyClassKeyName = "com.cytevel.delivery.merchant.feature.menu.OptionGroupsViewModel";
}
