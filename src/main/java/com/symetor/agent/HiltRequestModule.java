/*
 * Provides one Retrofit-built ApiService for the whole app, which decodes JSON bodies with
 * kotlinx.serialization.
 */
package com.symetor.agent;

import android.content.Context;
import com.nb_android.R;
import com.symetor.rpc.ApiService;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.qualifiers.ApplicationContext;
import dagger.hilt.components.SingletonComponent;
import javax.inject.Singleton;
import kotlinx.serialization.json.Json;
import okhttp3.MediaType;
import retrofit2.Retrofit;
import retrofit2.converter.kotlinx.serialization.KotlinSerializationConverterFactory;

/** The server's API at the base URL that the app's settings give. */
@Module
@InstallIn(SingletonComponent.class)
public final class HiltRequestModule {
  private HiltRequestModule() {
  }

  @Provides
  @Singleton
  static ApiService apiService(@ApplicationContext Context context) {
    // Retrofit rejects a base URL that does not end in /, and the endpoints' relative paths
    // resolve against it. Json.Default fails on fields the data classes lack.
    return new Retrofit.Builder()
        .baseUrl(context.getString(R.string.base_url))
        .addConverterFactory(KotlinSerializationConverterFactory.create(Json.Default, MediaType.get("application/json")))
        .build()
        .create(ApiService.class);
  }
}
