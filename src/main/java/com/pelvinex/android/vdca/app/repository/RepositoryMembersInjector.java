/*
 * Sets CardControlViewModel's cardRepository field to a CardBalanceViewModel through Dagger's
 * MembersInjector. injectMembers forwards to injectFields, and the static injectRepository assigns
 * the supplied value directly.
 */
package com.pelvinex.android.vdca.app.repository;

import com.pelvinex.android.vdca.app.cardbalance.CardBalanceViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RepositoryMembersInjector implements MembersInjector<CardControlViewModel> {
  private Provider<CardBalanceViewModel> repositoryProvider;

  @Override
  public void injectMembers(CardControlViewModel instance) {
    injectFields((CardControlViewModel)instance);
  }

  public void injectFields(CardControlViewModel instance) {
    throw null;
  }

  public static void injectRepository(CardControlViewModel instance, CardBalanceViewModel repository) {
    instance.cardRepository = repository;
  }
}
