package com.cytevel.delivery.merchant.feature.auth;

public final class ForgotPasswordViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * This is the fully qualified ViewModel name, so renaming or moving the class changes the key.
   */
  public static String lazyClassKeyName = "com.cytevel.delivery.merchant.feature.auth.ForgotPasswordViewModel";

  /**
   * Refers to the following elements on which the key is based:
   *
   * <ul><li>{@link ForgotPasswordViewModel}</ul>
   */
  static ForgotPasswordViewModel keepFieldType;
}
