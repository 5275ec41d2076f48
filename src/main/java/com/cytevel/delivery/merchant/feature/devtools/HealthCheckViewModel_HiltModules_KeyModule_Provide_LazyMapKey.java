/*
 * Holds HealthCheckViewModel's fully qualified name as the lazy class key for its KeyModule set
 * entry.
 */
package com.cytevel.delivery.merchant.feature.devtools;

public final class HealthCheckViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static HealthCheckViewModel keepFieldType = null;

  public static String lazyClassKeyName = "com.cytevel.delivery.merchant.feature.devtools.HealthCheckViewModel";
}
