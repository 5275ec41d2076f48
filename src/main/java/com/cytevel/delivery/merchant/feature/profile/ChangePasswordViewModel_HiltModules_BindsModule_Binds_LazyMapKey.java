/*
 * Supplies ChangePasswordViewModel's binding map key as a class-name string, plus a field typed to
 * that class.
 */
package com.cytevel.delivery.merchant.feature.profile;

public final class ChangePasswordViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.cytevel.delivery.merchant.feature.profile.ChangePasswordViewModel";
  static ChangePasswordViewModel keepFieldType;
}
