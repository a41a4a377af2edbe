/*
 * Pairs a provisioning value with a CardListener and exposes only the listener through Request2;
 * provisioning stays readable as a public property.
 */
package com.pelvinex.android.vdca.app.binding

import com.pelvinex.android.vdca.app.pushlisteners.CardListener
import com.pelvinex.android.vdca.app.provisioning.Listener
import com.pelvinex.android.vdca.app.provisioning.Request2
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletRequest as g

class PushRequestBinding(val provisioning: g, val request: CardListener) :
    Request2<CardListener> {
    /**
     * Returns the request listener exactly as it was passed to the constructor.
     */
    override fun getListener(): CardListener {
        return request
    }
}
