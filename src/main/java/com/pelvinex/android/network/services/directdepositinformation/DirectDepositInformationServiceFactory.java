/*
 * Dagger Factory that supplies DirectDepositInformationServiceImpl objects, drawing the
 * IDirectDepositInformationServiceAPI and the AppIdentity from the providers stored at
 * construction.
 */
package com.pelvinex.android.network.services.directdepositinformation;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DirectDepositInformationServiceFactory implements Factory<DirectDepositInformationServiceImpl> {
  private final Provider<IDirectDepositInformationServiceAPI> apiProvider;

  /**
   * Read only inside createService, at each get() rather than when the factory is built.
   */
  private final Provider<AppIdentity> contextProvider;

  public DirectDepositInformationServiceFactory(
      Provider<IDirectDepositInformationServiceAPI> apiProvider,
      Provider<AppIdentity> contextProvider) {
    this.apiProvider = apiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public DirectDepositInformationServiceImpl get() {
    return createService();
  }

  public DirectDepositInformationServiceImpl createService() {
    // Builds a new service on every call; this factory keeps no instance between calls.
    return newInstance(apiProvider.get(), contextProvider.get());
  }

  public static DirectDepositInformationServiceFactory create(
      Provider<IDirectDepositInformationServiceAPI> apiProvider,
      Provider<AppIdentity> contextProvider) {
    return new DirectDepositInformationServiceFactory(apiProvider, contextProvider);
  }

  /**
   * Static entry for callers that already hold both dependencies; it skips the providers and
   * passes its arguments, whatever they are, straight to the constructor.
   */
  public static DirectDepositInformationServiceImpl newInstance(
      IDirectDepositInformationServiceAPI api, AppIdentity context) {
    return new DirectDepositInformationServiceImpl(api, context);
  }
}
