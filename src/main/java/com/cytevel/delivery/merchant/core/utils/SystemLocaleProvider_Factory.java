/*
 * Supplies SystemLocaleProvider objects, which need no dependencies: create() always returns one
 * shared factory, and every get() builds a new SystemLocaleProvider through newInstance.
 */
package com.cytevel.delivery.merchant.core.utils;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SystemLocaleProvider_Factory implements Factory<SystemLocaleProvider> {
  @Override
  public SystemLocaleProvider get() {
    return newInstance();
  }

  public static SystemLocaleProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SystemLocaleProvider newInstance() {
    return new SystemLocaleProvider();
  }

  // This holder class delays creating the shared factory until create() first reads INSTANCE.
  private static final class InstanceHolder {
    static final SystemLocaleProvider_Factory INSTANCE = new SystemLocaleProvider_Factory();
  }
}
