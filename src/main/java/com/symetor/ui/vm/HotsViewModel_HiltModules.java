/*
 * Registers HotsViewModel with Hilt's ViewModel factory through a map binding and a key-set entry
 * that share one class key.
 */
package com.symetor.ui.vm;

import androidx.lifecycle.ViewModel;
import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/** What Hilt's generator writes for HotsViewModel: its ViewModel binding and its key. */
public final class HotsViewModel_HiltModules {
  @Module
  public abstract static class BindsModule {
    /**
     * The factory finds the injected HotsViewModel in this map under its class key.
     */
    @Binds @IntoMap @LazyClassKey(HotsViewModel.class) @HiltViewModelMap
    public abstract ViewModel binds(HotsViewModel vm);
  }

  @Module
  public static final class KeyModule {
    /**
     * Listing the class in the key set marks it as a Hilt ViewModel that the factory may build.
     */
    @Provides @IntoMap @LazyClassKey(HotsViewModel.class) @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
