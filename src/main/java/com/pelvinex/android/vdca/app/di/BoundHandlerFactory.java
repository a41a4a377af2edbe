/*
 * Builds a CardRepository through the static create, which hands its three dependencies to
 * ServiceBindingsModule.provideCardRepository to get a new AuthProbeService, then applies Dagger's
 * non-null check.
 */
package com.pelvinex.android.vdca.app.di;

import com.pelvinex.android.vdca.app.account2.AccountManager;
import com.pelvinex.android.vdca.app.authprobe.CardRepository;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.app.injection.ServiceLocator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BoundHandlerFactory implements Factory {
  private Provider<ServiceLocator> provider;

  @Override
  public Object get() {
    return createBoundHandler();
  }

  public CardRepository createBoundHandler() {
    throw null;
  }

  /**
   * Callers must supply all three dependencies; nothing is cached here, so each call builds a
   * fresh AuthProbeService.
   */
  public static CardRepository create(ServiceLocator serviceLocator, AppIdentity appIdentity, AccountManager accountManager) {
    return Preconditions.checkNotNullFromProvides(ServiceBindingsModule.provideCardRepository(serviceLocator,appIdentity,accountManager));
  }
}
