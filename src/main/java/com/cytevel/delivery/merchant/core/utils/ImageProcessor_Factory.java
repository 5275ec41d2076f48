/*
 * Hands out ImageProcessor objects for Dagger, each built from the Context that contextProvider
 * returns when get() runs; newInstance lets code with no provider pass a Context directly.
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
public final class ImageProcessor_Factory implements Factory<ImageProcessor> {
  private final Provider<Context> contextProvider;

  private ImageProcessor_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ImageProcessor get() {
    // A new ImageProcessor is made on every call, because this factory keeps no instance of its
    // own.
    return newInstance(contextProvider.get());
  }

  public static ImageProcessor_Factory create(Provider<Context> contextProvider) {
    return new ImageProcessor_Factory(contextProvider);
  }

  public static ImageProcessor newInstance(Context context) {
    return new ImageProcessor(context);
  }
}
