/*
 * Supplies BiometricPresenter instances through Dagger's Factory interface. get() delegates to
 * newInstance, and the static createInstance builds a presenter directly from a Context,
 * ServiceLocator and AppIdentity.
 */
package com.pelvinex.android.vdca.app.biometric;

import android.content.Context;

import com.pelvinex.android.vdca.app.injection.ServiceLocator;
import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BiometricFactory implements Factory<BiometricPresenter> {
  private Provider<Context> contextProvider;

  @Override
  public BiometricPresenter get() {
    return newInstance();
  }

  public BiometricPresenter newInstance() {
    throw null;
  }

  /**
   * Passes all three arguments straight to the constructor, so the caller decides where each one
   * comes from.
   */
  public static BiometricPresenter createInstance(Context context, ServiceLocator source, AppIdentity identity) {
    return new BiometricPresenter(context, source, identity);
  }
}
