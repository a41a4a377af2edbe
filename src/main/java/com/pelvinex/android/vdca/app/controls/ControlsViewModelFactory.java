/*
 * Supplies ControlsViewModel instances through Dagger's Factory interface. get() delegates to
 * newInstance, and the static createInstance uses the empty constructor, so the repository arrives
 * later through member injection.
 */
package com.pelvinex.android.vdca.app.controls;

import com.pelvinex.android.vdca.app.repository.CardControlViewModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ControlsViewModelFactory implements Factory<ControlsViewModel> {
  private Provider<CardControlViewModel> repoProvider;

  @Override
  public ControlsViewModel get() {
    return newInstance();
  }

  public ControlsViewModel newInstance() {
    createInstance();
    throw null;
  }

  public static ControlsViewModel createInstance() {
    return new ControlsViewModel();
  }
}
