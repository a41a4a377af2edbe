/*
 * Supplies the login module's device information by returning whatever composeDeviceCredentials
 * builds, which may be null.
 */
package com.pelvinex.android.mep.login

import com.pelvinex.android.vdca.app.device.DmsDeviceInfo
import com.pelvinex.loginUi.dependencies.DmsDeviceInfoDependency

class DeviceInfoProvider: DmsDeviceInfoDependency{
  override fun get(): DmsDeviceInfo? {
    return composeDeviceCredentials()
  }

}
