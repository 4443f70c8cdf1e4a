/*
 * Gives the app component one VodHistoryStore, built on the application context so it outlives any
 * activity; every injection point shares that one database helper.
 */
package com.symetor.agent;

import android.content.Context;
import com.symetor.persist.VodHistoryStore;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.qualifiers.ApplicationContext;
import dagger.hilt.components.SingletonComponent;
import javax.inject.Singleton;

/** The viewing-history store. Java, so that Dagger writes its factory in the same compilation. */
@Module
@InstallIn(SingletonComponent.class)
public final class DBModule {
  private DBModule() {
  }

  @Provides
  @Singleton
  static VodHistoryStore historyStore(@ApplicationContext Context context) {
    return new VodHistoryStore(context);
  }
}
