/*
 * Builds SystemCurrentLocationProvider objects for Dagger from a Context. create() stores the
 * Context provider, get() resolves it and passes the result to newInstance, which only calls the
 * constructor.
 */
package com.cytevel.delivery.merchant.core.utils;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SystemCurrentLocationProvider_Factory implements Factory<SystemCurrentLocationProvider> {
  private final Provider<Context> contextProvider;

  // The factory keeps the provider rather than a Context, so the Context is looked up on each
  // get() call and not when the factory is made.
  private SystemCurrentLocationProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SystemCurrentLocationProvider get() {
    return newInstance(contextProvider.get());
  }

  public static SystemCurrentLocationProvider_Factory create(Provider<Context> contextProvider) {
    return new SystemCurrentLocationProvider_Factory(contextProvider);
  }

  public static SystemCurrentLocationProvider newInstance(Context context) {
    return new SystemCurrentLocationProvider(context);
  }
}
