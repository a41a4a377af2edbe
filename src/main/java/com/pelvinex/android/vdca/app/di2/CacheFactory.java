/*
 * Supplies the OkHttp Cache for injection: get() resolves the cache directory File from its
 * provider at call time and passes it to CoreModule.provideHttpCache, throwing a
 * NullPointerException if that returns null.
 */
package com.pelvinex.android.vdca.app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

import okhttp3.Cache;

public final class CacheFactory implements Factory<Cache> {
  private final CoreModule cacheModule;

  private final Provider<File> fileProvider;

  public CacheFactory(CoreModule cacheModule, Provider<File> fileProvider) {
    this.cacheModule = cacheModule;
    this.fileProvider = fileProvider;
  }

  @Override
  public Cache get() {
    // The directory File is fetched only when a Cache is requested, not when the factory is built.
    return provideCache(cacheModule, fileProvider.get());
  }

  public static CacheFactory create(CoreModule cacheModule, Provider<File> fileProvider) {
    return new CacheFactory(cacheModule, fileProvider);
  }

  public static Cache provideCache(CoreModule cacheModule, File file) {
    return Preconditions.checkNotNullFromProvides(cacheModule.provideHttpCache(file));
  }
}
