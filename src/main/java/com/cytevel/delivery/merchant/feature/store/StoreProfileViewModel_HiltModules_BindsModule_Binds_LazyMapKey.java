/*
 * Records StoreProfileViewModel's full class name as the string form of the binds map key, and the
 * typed field keeps that class referenced.
 */
package com.cytevel.delivery.merchant.feature.store;

public final class StoreProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.cytevel.delivery.merchant.feature.store.StoreProfileViewModel";

  static StoreProfileViewModel keepFieldType;
}
