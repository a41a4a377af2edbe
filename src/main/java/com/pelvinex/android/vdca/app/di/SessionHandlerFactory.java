/*
 * Builds an AuthFlow through the static create, which passes the locator, app identity, wallet
 * manager, account manager and dispatcher provider to ServiceBindingsModule.provideAuthFlow. It
 * then applies Dagger's non-null check to the ProbeAuthFlow it gets back.
 */
package com.pelvinex.android.vdca.app.di;

import com.pelvinex.android.vdca.app.account2.AccountManager;
import com.pelvinex.android.vdca.app.failure.AuthFlow;
import com.pelvinex.android.vdca.app.dispatcher.DispatcherProvider;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.app.injection.ServiceLocator;
import com.pelvinex.android.vdca.app.cardprovision.WalletManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SessionHandlerFactory implements Factory {
  private Provider<ServiceLocator> provider;

  @Override
  public Object get() {
    return createSessionHandler();
  }

  public AuthFlow createSessionHandler() {
    throw null;
  }

  /**
   * Argument order must match provideAuthFlow's parameters; each call yields a new ProbeAuthFlow
   * because the module method constructs one every time.
   */
  public static AuthFlow create(ServiceLocator serviceLocator, AppIdentity appIdentity, WalletManager walletManager, AccountManager accountManager, DispatcherProvider dispatcherProvider) {
    return Preconditions.checkNotNullFromProvides(ServiceBindingsModule.provideAuthFlow(serviceLocator, appIdentity, walletManager, accountManager, dispatcherProvider));
  }
}
