package com.pelvinex.android.vdca.app.addcard3;

import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DigitalIssuanceFactory implements Factory {
  private Provider<ResourceHelper> baseProvider;

  @Override
  public Object get() {
    return newInstance();
  }

  public AddCardPresenter newInstance() {
    throw null;
  }

  public static AddCardPresenter create(ResourceHelper base) {
    return new AddCardPresenter(base);
  }
}
