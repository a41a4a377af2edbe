/*
 * Dagger members injector for NewLoginActivity. Two static helpers each assign one dependency to a
 * field of the activity, so callers can set them one at a time.
 */
package com.pelvinex.android.mep.login;

import com.pelvinex.android.vdca.app.deviceprofile.DeviceProfiler;
import com.pelvinex.android.vdca.app.failure.ProbeAuthFlow;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * This class injects dependencies
 */

public final class NewLoginActivityInjector implements MembersInjector<NewLoginActivity> {

  private Provider<DigitalIssuanceNavigator> mDigitalIssuanceProvider;

  @Override
  public void injectMembers(NewLoginActivity instance) {
    // Always fails with a NullPointerException.
    throw null;
  }

  /**
   * The field is named deviceRepository but takes a DeviceProfiler; the value is stored without
   * checks, null included.
   */
  public static void injectDeviceRepository(NewLoginActivity loginActivity,
                                            DeviceProfiler deviceProfiler) {
    loginActivity.deviceRepository = deviceProfiler;
  }

  /**
   * The field is named loginRepository but takes a ProbeAuthFlow; a later call replaces any
   * earlier value.
   */
  public static void injectLoginRepository(NewLoginActivity loginActivity,
                                           ProbeAuthFlow probeAuthFlow) {
    loginActivity.loginRepository = probeAuthFlow;
  }
}
