/*
 * Produces the Retrofit.Builder binding. get() pulls an OkHttpClient, a Gson converter factory and
 * a scalars converter factory from their providers and passes them to
 * RetrofitModule.provideRetrofitBuilder. The providers are queried on every get(), so whether
 * those parts are shared depends on how they are bound elsewhere.
 */
package com.pelvinex.android.vdca.app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class RetrofitBuilderFactory implements Factory {
   private final RetrofitModule module;
   private final Provider<GsonConverterFactory> gsonFactoryProvider;
   private final Provider<OkHttpClient> okHttpClientProvider;
   private final Provider<ScalarsConverterFactory> scalarsFactoryProvider;

   /**
    * Parameter order (client, gson, scalars) must match create() and the generated component's
    * calls. Fields are assigned by name, so their declaration order doesn't matter.
    */
   public RetrofitBuilderFactory(RetrofitModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<GsonConverterFactory> gsonFactoryProvider, Provider<ScalarsConverterFactory> scalarsFactoryProvider) {
      this.module = module;
      this.okHttpClientProvider = okHttpClientProvider;
      this.gsonFactoryProvider = gsonFactoryProvider;
      this.scalarsFactoryProvider = scalarsFactoryProvider;
   }

   public static RetrofitBuilderFactory create(RetrofitModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<GsonConverterFactory> gsonFactoryProvider, Provider<ScalarsConverterFactory> scalarsFactoryProvider) {
      return new RetrofitBuilderFactory(module, okHttpClientProvider, gsonFactoryProvider, scalarsFactoryProvider);
   }

   /**
    * Argument order follows the module method's signature. A null builder from the module throws
    * here instead of being returned.
    */
   public static Retrofit.Builder provideRetrofitBuilderStatic(RetrofitModule module, OkHttpClient client, GsonConverterFactory gsonFactory, ScalarsConverterFactory scalarsFactory) {
      return Preconditions.checkNotNullFromProvides(module.provideRetrofitBuilder(client, gsonFactory, scalarsFactory));
   }

   @Override
   public Object get() {
      return provideRetrofitBuilder();
   }

   /**
    * Each call resolves the three providers again, and the module builds a new builder from them.
    */
   public Retrofit.Builder provideRetrofitBuilder() {
      return provideRetrofitBuilderStatic(this.module, this.okHttpClientProvider.get(), this.gsonFactoryProvider.get(), this.scalarsFactoryProvider.get());
   }
}
