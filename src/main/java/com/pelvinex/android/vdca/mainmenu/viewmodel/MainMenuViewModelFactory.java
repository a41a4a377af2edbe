/*
 * Dagger factory for MainMenuViewModel: get delegates to createInstance, while the static
 * newInstance builds a view model directly from a ResourceHelper that the caller passes in.
 */
package com.pelvinex.android.vdca.mainmenu.viewmodel;

import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainMenuViewModelFactory implements Factory<MainMenuViewModel> {
  private Provider<ResourceHelper> baseProvider;

  @Override
  public MainMenuViewModel get() {
    return createInstance();
  }

  public MainMenuViewModel createInstance() {
    throw null;
  }

  /** Creates a {@link MainMenuViewModel} with the given helper. */
  public static MainMenuViewModel newInstance(ResourceHelper resourceHelper) {
    return new MainMenuViewModel(resourceHelper);
  }
}
