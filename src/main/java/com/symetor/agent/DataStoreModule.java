/*
 * Declares the preference keys for the user's nickname, the points and the ads flag. It also
 * provides the one DataStore they are read from and written to, stored under the name settings.
 */
package com.symetor.agent;

import android.content.Context;
import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.PreferenceDataStoreFile;
import androidx.datastore.preferences.core.PreferenceDataStoreFactory;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.qualifiers.ApplicationContext;
import dagger.hilt.components.SingletonComponent;
import javax.inject.Singleton;

/** The signed-in user and the ads flag, kept in one DataStore of preferences. */
@Module
@InstallIn(SingletonComponent.class)
public final class DataStoreModule {
  public static final Preferences.Key<String> USER_NICKNAME = PreferencesKeys.stringKey("user_nickname");
  public static final Preferences.Key<Integer> USER_POINTS = PreferencesKeys.intKey("user_points");
  public static final Preferences.Key<Boolean> ADV_ENABLED = PreferencesKeys.booleanKey("adv_enabled");

  private DataStoreModule() {
  }

  /**
   * One instance per process is required: DataStore throws if two are active on the same file.
   */
  @Provides
  @Singleton
  static DataStore<Preferences> dataStore(@ApplicationContext Context context) {
    // INSTANCE reaches the Kotlin object from Java.
    return PreferenceDataStoreFactory.INSTANCE.create(
        () -> PreferenceDataStoreFile.preferencesDataStoreFile(context, "settings"));
  }
}
