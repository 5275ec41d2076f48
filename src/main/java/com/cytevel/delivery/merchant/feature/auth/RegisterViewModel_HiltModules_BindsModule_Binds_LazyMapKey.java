package com.cytevel.delivery.merchant.feature.auth;

public final class RegisterViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * This is the fully qualified RegisterViewModel name, so moving or renaming the class changes
   * the key.
   */
  public static String lazyClassKeyName = "com.cytevel.delivery.merchant.feature.auth.RegisterViewModel";

  /**
   * Refers to the following elements on which the key is based:
   *
   * <ul><li>{@link RegisterViewModel}</ul>
   */
  static RegisterViewModel keepFieldType;
}
