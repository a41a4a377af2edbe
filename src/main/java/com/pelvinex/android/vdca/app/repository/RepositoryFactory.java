/*
 * Supplies CardControlViewModel, the repository type that both controls view models call, through
 * Dagger's Factory interface. get() delegates to newInstance, and the static createInstance builds
 * one from a ServiceLocator and an AppIdentity.
 */
package com.pelvinex.android.vdca.app.repository;

import com.pelvinex.android.vdca.app.injection.ServiceLocator;
import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RepositoryFactory implements Factory<CardControlViewModel> {
  private Provider<ServiceLocator> sourceProvider;

  @Override
  public CardControlViewModel get() {
    return newInstance();
  }

  public CardControlViewModel newInstance() {
    throw null;
  }

  public static CardControlViewModel createInstance(ServiceLocator source, AppIdentity identity) {
    return new CardControlViewModel(source, identity);
  }
}
