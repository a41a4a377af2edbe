/*
 * Pairs a provisioning value with a DeviceListener and exposes only the listener through Request2;
 * provisioning stays readable as a public property.
 */
package com.pelvinex.android.vdca.app.binding

import com.pelvinex.android.vdca.app.pushlisteners.DeviceListener
import com.pelvinex.android.vdca.app.provisioning.Listener
import com.pelvinex.android.vdca.app.provisioning.Request2
import com.pelvinex.mobileEnablement.pushProvisioning.VPVerifyWalletRequest as s

class PushStatusBinding(val provisioning: s, val status: DeviceListener) :
    Request2<DeviceListener> {
    /**
     * Returns the status listener exactly as it was passed to the constructor.
     */
    override fun getListener(): DeviceListener {
        return status
    }
}
