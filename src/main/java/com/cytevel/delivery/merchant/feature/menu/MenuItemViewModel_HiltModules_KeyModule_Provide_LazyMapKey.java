/*
 * Holds MenuItemViewModel's fully qualified name as the lazy class key for the KeyModule entry.
 */
package com.cytevel.delivery.merchant.feature.menu;

public final class MenuItemViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static MenuItemViewModel keepFieldType = null;

  public static String lazyClassKeyName = "com.cytevel.delivery.merchant.feature.menu.MenuItemViewModel";
}
