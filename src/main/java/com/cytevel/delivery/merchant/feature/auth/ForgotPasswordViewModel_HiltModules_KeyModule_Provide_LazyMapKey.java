package com.cytevel.delivery.merchant.feature.auth;

public final class ForgotPasswordViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * This must equal the Binds key string so both maps use the same ViewModel key.
   */
  public static String lazyClassKeyName = "com.cytevel.delivery.merchant.feature.auth.ForgotPasswordViewModel";

  /**
   * Refers to the following elements on which the key is based:
   *
   * <ul><li>{@link ForgotPasswordViewModel}</ul>
   */
  static ForgotPasswordViewModel keepFieldType;
}
