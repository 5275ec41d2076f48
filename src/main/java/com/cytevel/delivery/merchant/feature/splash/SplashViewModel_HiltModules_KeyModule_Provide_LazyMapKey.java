/*
 * Holds SplashViewModel's key-set entry as a class-name string beside a field of that type.
 */
package com.cytevel.delivery.merchant.feature.splash;

public final class SplashViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.cytevel.delivery.merchant.feature.splash.SplashViewModel";
  static SplashViewModel keepFieldType;
}
