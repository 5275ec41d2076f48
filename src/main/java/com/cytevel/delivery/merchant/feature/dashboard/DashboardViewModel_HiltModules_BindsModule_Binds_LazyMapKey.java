package com.cytevel.delivery.merchant.feature.dashboard;

public final class DashboardViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * This is the fully qualified DashboardViewModel name, so moving or renaming the class changes
   * the key.
   */
  public static String lazyClassKeyName = "com.cytevel.delivery.merchant.feature.dashboard.DashboardViewModel";

  /**
   * Refers to the following elements on which the key is based:
   *
   * <ul><li>{@link DashboardViewModel}</ul>
   */
  static DashboardViewModel keepFieldType;
}
