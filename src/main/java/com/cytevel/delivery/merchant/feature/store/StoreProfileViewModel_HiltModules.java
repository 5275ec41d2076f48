/*
 * Registers StoreProfileViewModel with Hilt's view-model lookup. BindsModule puts the instance
 * into a map keyed by its class, and KeyModule adds the same class key to a separate key set, so
 * the key can be found without building the view model.
 */
package com.cytevel.delivery.merchant.feature.store;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class StoreProfileViewModel_HiltModules {
  private StoreProfileViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(StoreProfileViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(StoreProfileViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(StoreProfileViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value true only marks membership; the class key carries the meaning.
      return true;
    }
  }
}
