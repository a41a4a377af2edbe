/*
 * Pairs a provisioning value with a ServiceListener and exposes only the listener through
 * Request2; provisioning stays readable as a public property.
 */
package com.pelvinex.android.vdca.app.binding

import com.pelvinex.android.vdca.app.pushlisteners.ServiceListener
import com.pelvinex.android.vdca.app.provisioning.Listener
import com.pelvinex.android.vdca.app.provisioning.Request2
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningRequest as a

class PushEntryBinding(val provisioning: a, val entry: ServiceListener) : Request2<ServiceListener> {
    /**
     * Returns the entry listener exactly as it was passed to the constructor.
     */
    override fun getListener(): ServiceListener {
        return entry
    }
}
