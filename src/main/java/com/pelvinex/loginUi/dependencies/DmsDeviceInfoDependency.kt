/*
 * Supplies device info to the login code; null means none is available.
 */
package com.pelvinex.loginUi.dependencies

import com.pelvinex.android.vdca.app.device.DmsDeviceInfo

interface DmsDeviceInfoDependency {
    fun get(): DmsDeviceInfo?
}
