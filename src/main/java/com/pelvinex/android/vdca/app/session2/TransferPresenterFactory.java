/*
 * A Dagger factory for SessionViewModel. get forwards to createInstance, and the static
 * newInstance builds the view model from arguments the caller passes in.
 */
package com.pelvinex.android.vdca.app.session2;

import com.pelvinex.android.vdca.app.injection.ServiceLocator;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.app.dispatcher.DispatcherProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TransferPresenterFactory implements Factory<SessionViewModel> {
  private Provider<ServiceLocator> dataProvider;

  @Override
  public SessionViewModel get() {
    return createInstance();
  }

  public SessionViewModel createInstance() {
    throw null;
  }

  /**
   * This static builder takes all three constructor arguments directly, a ServiceLocator, a
   * DispatcherProvider and an AppIdentity, in that order.
   */
  public static SessionViewModel newInstance(ServiceLocator data, DispatcherProvider dispatcherProvider, AppIdentity resourceProvider) {
    return new SessionViewModel(data, dispatcherProvider, resourceProvider);
  }
}
