/*
 * Injects the App object's apiService field. injectMembers takes a value from the provider on each
 * call and assigns it directly to the field.
 */
package com.symetor;

import com.symetor.rpc.ApiService;

import dagger.MembersInjector;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class App_MembersInjector implements MembersInjector<App> {
  private final Provider<ApiService> apiServiceProvider;

  public App_MembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<App> create(Provider<ApiService> apiServiceProvider) {
    return new App_MembersInjector(apiServiceProvider);
  }

  /**
   * Adapts a javax.inject.Provider into Dagger's Provider type, so callers holding either kind of
   * provider can create the injector.
   */
  public static MembersInjector<App> create(javax.inject.Provider<ApiService> apiServiceProvider) {
    return new App_MembersInjector(Providers.asDaggerProvider(apiServiceProvider));
  }

  @Override
  public void injectMembers(App instance) {
    injectApiService(instance, apiServiceProvider.get());
  }

  public static void injectApiService(App instance, ApiService apiService) {
    // Direct assignment means App.apiService must not be private.
    instance.apiService = apiService;
  }
}
