/*
 * Supplies CoreModule's ConnectivityInterceptor to dependency injection. get() and
 * provideSessionService() both go through the static method, which asks the module each time and
 * throws if it gets null.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.vdca.app.network.ConnectivityInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionServiceFactory implements Factory {
   private final CoreModule module;

   public SessionServiceFactory(CoreModule module) {
      this.module = module;
   }

   public static SessionServiceFactory create(CoreModule module) {
      return new SessionServiceFactory(module);
   }

   /**
    * Static so generated code can reach the module directly, with the same null check.
    */
   public static ConnectivityInterceptor provideSessionServiceStatic(CoreModule module) {
      return Preconditions.checkNotNullFromProvides(module.provideConnectivityInterceptor());
   }

   @Override
   public Object get() {
      return provideSessionService();
   }

   /**
    * Typed counterpart of get(), for callers that need a ConnectivityInterceptor without a cast.
    */
   public ConnectivityInterceptor provideSessionService() {
      return provideSessionServiceStatic(this.module);
   }
}
