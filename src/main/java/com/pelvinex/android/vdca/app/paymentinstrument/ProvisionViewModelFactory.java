/*
 * Dagger factory for ProvisionViewModel: the static create passes a ServiceLocator, an AppIdentity
 * and a CryptoSupport straight to the constructor, and get delegates to newInstance.
 */
package com.pelvinex.android.vdca.app.paymentinstrument;

import com.pelvinex.android.vdca.app.crypto2.CryptoSupport;
import com.pelvinex.android.vdca.app.injection.ServiceLocator;
import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProvisionViewModelFactory implements Factory {
  private Provider<ServiceLocator> dependenciesProvider;

  @Override
  public Object get() {
    return newInstance();
  }

  public ProvisionViewModel newInstance() {
    throw null;
  }

  /**
   * create can reach the constructor only because this class is in the same package, since that
   * constructor is package-private.
   */
  public static ProvisionViewModel create(ServiceLocator dependencies, AppIdentity appIdentity,
      CryptoSupport provisioningRepository) {
    return new ProvisionViewModel(dependencies, appIdentity,provisioningRepository);
  }
}
