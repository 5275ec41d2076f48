package com.cytevel.delivery.merchant.feature.auth;

public final class LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * This must equal the Binds key string so both maps agree on LoginViewModel.
   */
  public static String lazyClassKeyName = "com.cytevel.delivery.merchant.feature.auth.LoginViewModel";

  /**
   * Refers to the following elements on which the key is based:
   *
   * <ul><li>{@link LoginViewModel}</ul>
   */
  static LoginViewModel keepFieldType;
}
