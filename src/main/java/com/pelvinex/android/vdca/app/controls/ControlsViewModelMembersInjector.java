/*
 * Sets ControlsViewModel's package-private repository field through Dagger's MembersInjector,
 * which works because this class is in the same package. injectMembers forwards to injectFields,
 * and the static injectRepository assigns the value directly.
 */
package com.pelvinex.android.vdca.app.controls;

import com.pelvinex.android.vdca.app.repository.CardControlViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ControlsViewModelMembersInjector implements MembersInjector<ControlsViewModel> {
  private Provider<CardControlViewModel> repositoryProvider;

  @Override
  public void injectMembers(ControlsViewModel instance) {
    injectFields((ControlsViewModel)instance);
  }

  public void injectFields(ControlsViewModel instance) {
    throw null;
  }

  /**
   * Must run before updateControls or fetchControls, since both delegate to this field.
   */
  public static void injectRepository(ControlsViewModel instance, CardControlViewModel repository) {
    instance.repository = repository;
  }
}
