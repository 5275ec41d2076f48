/*
 * Builds AppVisibility objects, which need no dependencies. create always returns the one shared
 * factory, while get and newInstance construct a new AppVisibility on every call.
 */
package com.cytevel.delivery.merchant.core.notification;

import dagger.internal.Factory;

public final class AppVisibility_Factory implements Factory<AppVisibility> {
  @Override
  public AppVisibility get() {
    return newInstance();
  }

  public static AppVisibility_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppVisibility newInstance() {
    return new AppVisibility();
  }

  /**
   * The holder class is initialized on the first call to create, which builds the shared factory
   * lazily, once, and thread-safely.
   */
  private static final class InstanceHolder {
    static final AppVisibility_Factory INSTANCE = new AppVisibility_Factory();
  }
}
