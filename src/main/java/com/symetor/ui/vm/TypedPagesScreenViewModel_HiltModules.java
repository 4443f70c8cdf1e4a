/*
 * Lets Hilt's ViewModel factory create TypedPagesScreenViewModel: BindsModule binds the injected
 * instance into the ViewModel map, and KeyModule records the class in the key set; both use
 * LazyClassKey, which keys by class name so the class loads only when looked up.
 */
package com.symetor.ui.vm;

import androidx.lifecycle.ViewModel;
import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/** What Hilt's generator writes for TypedPagesScreenViewModel: its ViewModel binding and its key. */
public final class TypedPagesScreenViewModel_HiltModules {
  @Module
  public abstract static class BindsModule {
    @Binds @IntoMap @LazyClassKey(TypedPagesScreenViewModel.class) @HiltViewModelMap
    public abstract ViewModel binds(TypedPagesScreenViewModel vm);
  }

  @Module
  public static final class KeyModule {
    @Provides @IntoMap @LazyClassKey(TypedPagesScreenViewModel.class) @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
