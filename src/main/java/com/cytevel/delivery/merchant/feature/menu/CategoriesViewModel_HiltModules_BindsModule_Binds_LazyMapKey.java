/*
 * Holds CategoriesViewModel's fully qualified name as the lazy class key for the BindsModule
 * entry.
 */
package com.cytevel.delivery.merchant.feature.menu;

public final class CategoriesViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static CategoriesViewModel keepFieldType = null;

  public static String lazyClassKeyName = "com.cytevel.delivery.merchant.feature.menu.CategoriesViewModel";
}
