package com.cytevel.delivery.merchant.feature.auth;

public final class RegisterViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * This must equal the Binds key string so both maps agree on RegisterViewModel.
   */
  public static String lazyClassKeyName = "com.cytevel.delivery.merchant.feature.auth.RegisterViewModel";

  /**
   * Refers to the following elements on which the key is based:
   *
   * <ul><li>{@link RegisterViewModel}</ul>
   */
  static RegisterViewModel keepFieldType;
}
