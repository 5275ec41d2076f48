package com.cytevel.delivery.merchant.feature.auth;

public final class LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * This is the fully qualified LoginViewModel name, so moving or renaming the class changes the
   * key.
   */
  public static String lazyClassKeyName = "com.cytevel.delivery.merchant.feature.auth.LoginViewModel";

  /**
   * Refers to the following elements on which the key is based:
   *
   * <ul><li>{@link LoginViewModel}</ul>
   */
  static LoginViewModel keepFieldType;
}
