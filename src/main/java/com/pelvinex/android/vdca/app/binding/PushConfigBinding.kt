/*
 * Pairs a provisioning value with an ErrorListener and exposes only the listener through Request2;
 * provisioning stays readable as a public property.
 */
package com.pelvinex.android.vdca.app.binding

import com.pelvinex.android.vdca.app.pushlisteners.ErrorListener
import com.pelvinex.android.vdca.app.provisioning.Listener
import com.pelvinex.android.vdca.app.provisioning.Request2
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType as j

class PushConfigBinding(val provisioning: j, val config: ErrorListener) : Request2<ErrorListener> {
    /**
     * Returns the config listener exactly as it was passed to the constructor.
     */
    override fun getListener(): ErrorListener {
        return config
    }
}
