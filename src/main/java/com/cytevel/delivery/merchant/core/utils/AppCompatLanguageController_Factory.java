/*
 * Supplies AppCompatLanguageController objects for Dagger; since there are no dependencies, one
 * factory object is shared and each get() just calls the no-argument constructor through
 * newInstance.
 */
package com.cytevel.delivery.merchant.core.utils;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppCompatLanguageController_Factory implements Factory<AppCompatLanguageController> {
  @Override
  public AppCompatLanguageController get() {
    return newInstance();
  }

  public static AppCompatLanguageController_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppCompatLanguageController newInstance() {
    return new AppCompatLanguageController();
  }

  // The JVM initialises this holder on the first read of INSTANCE, so create() returns the same
  // factory object every time.
  private static final class InstanceHolder {
    static final AppCompatLanguageController_Factory INSTANCE = new AppCompatLanguageController_Factory();
  }
}
