/*
 * Base class of HlsDownloadService that owns its service component and injects the service once,
 * in onCreate, before Service.onCreate runs.
 */
package com.symetor.agent;

import android.app.Service;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/** The base class Hilt's generator would write for HlsDownloadService: injects it on create. */
public abstract class Hilt_HlsDownloadService extends Service implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;
  private final Object componentManagerLock = new Object();
  private boolean injected = false;

  @Override
  public void onCreate() {
    // Injecting before super.onCreate means the fields are set by the time a subclass's onCreate
    // continues past its super call.
    if (!injected) {
      injected = true;
      ((HlsDownloadService_GeneratedInjector) generatedComponent())
          .injectHlsDownloadService(UnsafeCasts.<HlsDownloadService>unsafeCast(this));
    }
    super.onCreate();
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    // Created lazily under double-checked locking; the volatile field makes a manager built on one
    // thread visible to the others.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new ServiceComponentManager(this);
        }
      }
    }
    return componentManager;
  }
}
