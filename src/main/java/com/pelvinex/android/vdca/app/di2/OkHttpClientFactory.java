/*
 * Assembles the OkHttpClient by pulling a Context, the auth, logging, header, offline and
 * connectivity interceptors and the HTTP cache from their providers, then passing them to
 * CoreModule.provideOkHttpClient. Every provide call fetches all seven dependencies again, so the
 * providers decide whether they are shared between clients. The module decides the interceptor
 * order and whether the offline interceptor is used at all.
 */
package com.pelvinex.android.vdca.app.di2;

import android.content.Context;

import com.pelvinex.android.network.core.offline.OfflineInterceptor;
import com.pelvinex.android.vdca.app.network.AuthInterceptor;
import com.pelvinex.android.vdca.app.network.ConnectivityInterceptor;
import com.pelvinex.android.vdca.app.network.HeaderInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class OkHttpClientFactory implements Factory<OkHttpClient> {
  private final CoreModule module;

  /**
   * Each field is one dependency source, stored as given and read only when a client is built.
   */
  private final Provider<Context> ctxProvider;

  private final Provider<AuthInterceptor> authProvider;

  private final Provider<HttpLoggingInterceptor> logProvider;

  private final Provider<HeaderInterceptor> headerProvider;

  private final Provider<OfflineInterceptor> storeProvider;

  private final Provider<ConnectivityInterceptor> reqProvider;

  private final Provider<Cache> cacheProvider;

  public OkHttpClientFactory(CoreModule module, Provider<Context> ctxProvider,
      Provider<AuthInterceptor> authProvider, Provider<HttpLoggingInterceptor> logProvider,
      Provider<HeaderInterceptor> headerProvider, Provider<OfflineInterceptor> storeProvider,
      Provider<ConnectivityInterceptor> reqProvider, Provider<Cache> cacheProvider) {
    this.module = module;
    this.ctxProvider = ctxProvider;
    this.authProvider = authProvider;
    this.logProvider = logProvider;
    this.headerProvider = headerProvider;
    this.storeProvider = storeProvider;
    this.reqProvider = reqProvider;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public OkHttpClient get() {
    return provide();
  }

  public OkHttpClient provide() {
    // Providers are resolved left to right in the argument order of provideOkHttpClient; a failure
    // in any of them stops the build before the module is called.
    return provideClient(module, ctxProvider.get(), authProvider.get(), logProvider.get(), headerProvider.get(), storeProvider.get(), reqProvider.get(), cacheProvider.get());
  }

  public static OkHttpClientFactory create(CoreModule module, Provider<Context> ctxProvider,
      Provider<AuthInterceptor> authProvider, Provider<HttpLoggingInterceptor> logProvider,
      Provider<HeaderInterceptor> headerProvider, Provider<OfflineInterceptor> storeProvider,
      Provider<ConnectivityInterceptor> reqProvider, Provider<Cache> cacheProvider) {
    return new OkHttpClientFactory(module, ctxProvider, authProvider, logProvider, headerProvider, storeProvider, reqProvider, cacheProvider);
  }

  /**
   * Static, so a client can be built from values already resolved, without a factory instance.
   */
  public static OkHttpClient provideClient(CoreModule instance, Context ctx,
      AuthInterceptor auth, HttpLoggingInterceptor log, HeaderInterceptor header,
      OfflineInterceptor store, ConnectivityInterceptor req, Cache cache) {
    // A null client is rejected with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient(ctx, auth, log, header, store, req, cache));
  }
}
