/*
 * Sets CardViewModel's repository field after construction through Dagger's MembersInjector.
 * injectMembers forwards to injectFields, and the static injectRepository assigns a supplied
 * CardControlViewModel directly.
 */
package com.pelvinex.android.vdca.app.controls;

import com.pelvinex.android.vdca.app.repository.CardControlViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CardViewModelMembersInjector implements MembersInjector<CardViewModel> {
  private Provider<CardControlViewModel> repositoryProvider;

  @Override
  public void injectMembers(CardViewModel instance) {
    injectFields((CardViewModel)instance);
  }

  public void injectFields(CardViewModel instance) {
    throw null;
  }

  /**
   * This has to happen before fetchCardDetails or fetchCardStatus runs, because both call through
   * this field.
   */
  public static void injectRepository(CardViewModel instance, CardControlViewModel repository) {
    instance.repository = repository;
  }
}
