/*
 * Records BusinessHoursViewModel's full class name as the string form of the key-set map key, and
 * the typed field keeps a reference to that class.
 */
package com.cytevel.delivery.merchant.feature.store;

public final class BusinessHoursViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.cytevel.delivery.merchant.feature.store.BusinessHoursViewModel";

  static BusinessHoursViewModel keepFieldType;
}
