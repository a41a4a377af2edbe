/*
 * Wraps composeDeviceCredentials as a function that returns DmsDeviceInfo, or passes on its null
 * result unchanged.
 */
package com.pelvinex.android.vdca.app.errorstore

import com.pelvinex.android.mep.login.composeDeviceCredentials
import com.pelvinex.android.vdca.app.device.DmsDeviceInfo

object LoginSessionSupplier : () -> DmsDeviceInfo? {

    override fun invoke(): DmsDeviceInfo? = getLoginSession()

    fun getLoginSession(): DmsDeviceInfo? = composeDeviceCredentials()

}
