/*
 * Wraps RetrofitModule.provideGsonConverterFactory as an injectable factory. The module builds a
 * new Gson and converter on every call, so each get() yields a separate converter factory.
 */
package com.pelvinex.android.vdca.app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.converter.gson.GsonConverterFactory;

public final class GsonConverterFactoryProvider implements Factory {
   private final RetrofitModule module;

   public GsonConverterFactoryProvider(RetrofitModule module) {
      this.module = module;
   }

   public static GsonConverterFactoryProvider create(RetrofitModule module) {
      return new GsonConverterFactoryProvider(module);
   }

   /**
    * A null from the module fails here with an exception instead of reaching the Retrofit builder.
    */
   public static GsonConverterFactory provideGsonConverterFactoryStatic(RetrofitModule module) {
      return Preconditions.checkNotNullFromProvides(module.provideGsonConverterFactory());
   }

   @Override
   public Object get() {
      return provideGsonConverterFactory();
   }

   public GsonConverterFactory provideGsonConverterFactory() {
      return provideGsonConverterFactoryStatic(this.module);
   }
}
