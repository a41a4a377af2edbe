/*
 * Supplies CardViewModel instances through Dagger's Factory interface. get() delegates to
 * newInstance, and the static createInstance calls the empty constructor, so the repository field
 * is filled later by member injection.
 */
package com.pelvinex.android.vdca.app.controls;

import com.pelvinex.android.vdca.app.repository.CardControlViewModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CardViewModelFactory implements Factory<CardViewModel> {
  private Provider<CardControlViewModel> repoProvider;

  @Override
  public CardViewModel get() {
    return newInstance();
  }

  public CardViewModel newInstance() {
    createInstance();
    throw null;
  }

  public static CardViewModel createInstance() {
    return new CardViewModel();
  }
}
