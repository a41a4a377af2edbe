/*
 * Dagger factory for WebViewModel. newInstance constructs the view model straight from the given
 * ResourceHelper, so no provider is needed.
 */
package com.pelvinex.android.vdca.app.webview;

import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountViewModelFactory implements Factory<WebViewModel> {
  private Provider<ResourceHelper> issuanceBaseProvider;

  @Override
  public WebViewModel get() {
    throw null;
  }

  /**
   * Each call returns a new WebViewModel and passes the helper on unchanged.
   */
  public static WebViewModel newInstance(ResourceHelper issuanceBase) {
    return new WebViewModel(issuanceBase);
  }
}
