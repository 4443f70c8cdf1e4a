/*
 * Registers VodLibraryViewModel, an empty ViewModel from ViewModels.kt, with Hilt's ViewModel
 * factory: the binding stores the instance in the ViewModel map under its class key and the key
 * module lists that key, so both must name the same class.
 */
package com.symetor.ui.vm;

import androidx.lifecycle.ViewModel;
import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/** What Hilt's generator writes for VodLibraryViewModel: its ViewModel binding and its key. */
public final class VodLibraryViewModel_HiltModules {
  @Module
  public abstract static class BindsModule {
    @Binds @IntoMap @LazyClassKey(VodLibraryViewModel.class) @HiltViewModelMap
    public abstract ViewModel binds(VodLibraryViewModel vm);
  }

  @Module
  public static final class KeyModule {
    @Provides @IntoMap @LazyClassKey(VodLibraryViewModel.class) @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
