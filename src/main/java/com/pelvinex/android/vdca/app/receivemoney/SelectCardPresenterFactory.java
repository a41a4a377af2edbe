/*
 * A Dagger factory for ReceiveMoneyViewModel. get forwards to createPresenter, and the static
 * newInstance builds the view model straight from a ResourceHelper that the caller passes in.
 */
package com.pelvinex.android.vdca.app.receivemoney;

import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SelectCardPresenterFactory implements Factory<ReceiveMoneyViewModel> {
  private Provider<ResourceHelper> baseProvider;

  @Override
  public ReceiveMoneyViewModel get() {
    return createPresenter();
  }

  public ReceiveMoneyViewModel createPresenter() {
    throw null;
  }

  public static ReceiveMoneyViewModel newInstance(ResourceHelper base) {
    return new ReceiveMoneyViewModel(base);
  }
}
