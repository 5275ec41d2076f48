package com.cytevel.delivery.merchant.feature.dashboard;

public final class DashboardViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * This must equal the Binds key string so both maps agree on DashboardViewModel.
   */
  public static String lazyClassKeyName = "com.cytevel.delivery.merchant.feature.dashboard.DashboardViewModel";

  /**
   * Refers to the following elements on which the key is based:
   *
   * <ul><li>{@link DashboardViewModel}</ul>
   */
  static DashboardViewModel keepFieldType;
}
