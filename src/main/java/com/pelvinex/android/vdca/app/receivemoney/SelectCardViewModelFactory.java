/*
 * A Dagger factory for SelectCardViewModel. get forwards to createViewModel, and the static
 * newInstance builds the view model straight from a ResourceHelper that the caller passes in.
 */
package com.pelvinex.android.vdca.app.receivemoney;

import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SelectCardViewModelFactory implements Factory<SelectCardViewModel> {
  private Provider<ResourceHelper> baseProvider;

  @Override
  public SelectCardViewModel get() {
    return createViewModel();
  }

  public SelectCardViewModel createViewModel() {
    throw null;
  }

  public static SelectCardViewModel newInstance(ResourceHelper base) {
    return new SelectCardViewModel(base);
  }
}
