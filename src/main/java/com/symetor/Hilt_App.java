/*
 * Base class of App that owns its singleton component and injects App's fields. componentManager
 * builds the component from DaggerApp_HiltComponents_SingletonC, with the application as its
 * context. onCreate casts that component to App_GeneratedInjector and injects before
 * Application.onCreate runs.
 */
package com.symetor;

import android.app.Application;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The base class Hilt's generator would write for App. It is Java because it names the component
 * that Dagger writes, which the Kotlin compiler, running first, cannot see.
 */
public abstract class Hilt_App extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  /**
   * The supplier runs on the first generatedComponent() call, and later calls get that same
   * component.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(
      () -> DaggerApp_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_App.this))
          .build());

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // The flag makes injection happen once, even if onCreate is entered again.
    if (!injected) {
      injected = true;
      ((App_GeneratedInjector) generatedComponent()).injectApp(UnsafeCasts.<App>unsafeCast(this));
    }
    super.onCreate();
  }
}
