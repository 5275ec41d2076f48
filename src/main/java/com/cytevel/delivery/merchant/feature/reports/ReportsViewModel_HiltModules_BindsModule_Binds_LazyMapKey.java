/*
 * Provides ReportsViewModel's map key as a class-name string, with a field typed to that class.
 */
package com.cytevel.delivery.merchant.feature.reports;

public final class ReportsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.cytevel.delivery.merchant.feature.reports.ReportsViewModel";
  static ReportsViewModel keepFieldType;
}
