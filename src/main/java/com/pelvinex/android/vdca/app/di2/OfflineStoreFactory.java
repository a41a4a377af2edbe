package com.pelvinex.android.vdca.app.di2;

import android.content.Context;

import com.pelvinex.android.network.core.offline.OfflineInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the OfflineInterceptor that CoreModule builds. The Context is read from its provider
 * on each get(), so this factory keeps only the provider and never holds the Context itself.
 */
public final class OfflineStoreFactory implements Factory<OfflineInterceptor> {
  private final CoreModule offlineModule;

  private final Provider<Context> contextProvider;

  public OfflineStoreFactory(CoreModule offlineModule, Provider<Context> contextProvider) {
    this.offlineModule = offlineModule;
    this.contextProvider = contextProvider;
  }

  @Override
  public OfflineInterceptor get() {
    return provideOfflineStore(offlineModule, contextProvider.get());
  }

  public static OfflineStoreFactory create(
      CoreModule offlineModule, Provider<Context> contextProvider) {
    return new OfflineStoreFactory(offlineModule, contextProvider);
  }

  public static OfflineInterceptor provideOfflineStore(
      CoreModule instance, Context context) {
    // If provideOfflineStore returns null, a NullPointerException is thrown here instead of a null
    // reaching the injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideOfflineInterceptor(context));
  }
}
