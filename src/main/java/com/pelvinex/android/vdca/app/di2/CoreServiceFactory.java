/*
 * Supplies CoreModule's HeaderInterceptor to dependency injection. get() and provideCoreService()
 * both go through the static method, which asks the module each time and throws if it gets null.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.vdca.app.network.HeaderInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreServiceFactory implements Factory {
   private final CoreModule module;

   public CoreServiceFactory(CoreModule module) {
      this.module = module;
   }

   public static CoreServiceFactory create(CoreModule module) {
      return new CoreServiceFactory(module);
   }

   /**
    * Static so generated code can call the module without creating a factory instance.
    */
   public static HeaderInterceptor provideCoreServiceStatic(CoreModule module) {
      return Preconditions.checkNotNullFromProvides(module.provideHeaderInterceptor());
   }

   @Override
   public Object get() {
      return provideCoreService();
   }

   /**
    * Typed counterpart of get(), for callers that need a HeaderInterceptor without a cast.
    */
   public HeaderInterceptor provideCoreService() {
      return provideCoreServiceStatic(this.module);
   }
}
