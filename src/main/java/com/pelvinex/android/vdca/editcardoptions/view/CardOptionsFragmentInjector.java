/*
 * Dagger members injector for CardOptionsFragment: injectMembers hands the fragment to
 * injectFields, and the static injectRepository assigns a CardViewModel to the fragment's
 * cardOptionsPresenter field.
 */
package com.pelvinex.android.vdca.editcardoptions.view;

import com.pelvinex.android.vdca.app.cardpresenter.CardViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CardOptionsFragmentInjector implements MembersInjector<CardOptionsFragment> {
  private Provider<CardViewModel> injectedRepository;

  @Override
  public void injectMembers(CardOptionsFragment instance) {
    injectFields(instance);
  }

  public void injectFields(CardOptionsFragment instance) {
    throw null;
  }

  public static void injectRepository(CardOptionsFragment instance, CardViewModel repository) {
    // Direct field write with no null check, so the fragment gets exactly the object passed in.
    instance.cardOptionsPresenter = repository;
  }
}
