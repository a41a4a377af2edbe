/*
 * Dagger module, which also includes RetrofitModule, that binds the Application as Context, one
 * shared AppIdentity and ServiceLocatorImpl as the ServiceLocator. Its constructor builds the
 * AppIdentity from the token provider and installs that same provider statically on
 * AuthInterceptor, so creating the module changes state used across the app.
 */
package com.pelvinex.android.vdca.app.di2;

import android.app.Application;
import android.content.Context;

import com.pelvinex.android.vdca.app.injection.ServiceLocator;
import com.pelvinex.android.vdca.app.injection.ServiceLocatorImpl;
import com.pelvinex.android.vdca.app.network.AccessTokenProvider;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.app.network.AuthInterceptor;

import dagger.Module;
import dagger.Provides;

@Module(includes = { RetrofitModule.class })
public class AppModule {

  private final Application application;
  private final AppIdentity config;

  public AppModule(Application application,
      AccessTokenProvider accessTokenProvider) {
    this.application = application;
    config = new AppIdentity(accessTokenProvider);
    // The setter is static, so the most recently constructed AppModule decides which token
    // provider AuthInterceptor uses.
    AuthInterceptor.setTokenProvider(accessTokenProvider);
  }

  @Provides Context provideContext() {
    return application;
  }

  @Provides
  AppIdentity provideConfig() {
    return config;
  }

  @Provides
  ServiceLocator provideRepository(ServiceLocatorImpl repository) {
    return repository;
  }

}
