/*
 * Supplies the HTTP cache directory as a File. It takes a Context from its provider and passes it
 * to CoreModule.provideCacheFile, fetching the context again on every get() call.
 */
package com.pelvinex.android.vdca.app.di2;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

public final class CacheFileFactory implements Factory<File> {
  private final CoreModule module;

  private final Provider<Context> ctxProvider;

  public CacheFileFactory(CoreModule module, Provider<Context> ctxProvider) {
    this.module = module;
    this.ctxProvider = ctxProvider;
  }

  @Override
  public File get() {
    return provide();
  }

  public File provide() {
    // The Context is resolved here, when a File is requested, not when the factory is built.
    return provideCacheFile(module, ctxProvider.get());
  }

  public static CacheFileFactory create(CoreModule module,
      Provider<Context> ctxProvider) {
    return new CacheFileFactory(module, ctxProvider);
  }

  public static File provideCacheFile(CoreModule instance, Context ctx) {
    return Preconditions.checkNotNullFromProvides(instance.provideCacheFile(ctx));
  }
}
