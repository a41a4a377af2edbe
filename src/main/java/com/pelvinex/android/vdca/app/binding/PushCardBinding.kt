/*
 * Pairs a provisioning value with a TokenListener and exposes only the listener through Request2;
 * provisioning stays readable as a public property.
 */
package com.pelvinex.android.vdca.app.binding

import com.pelvinex.android.vdca.app.pushlisteners.TokenListener
import com.pelvinex.android.vdca.app.provisioning.Listener
import com.pelvinex.android.vdca.app.provisioning.Request2
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenDetailsRequest as l

class PushCardBinding(val provisioning: l, val card: TokenListener) : Request2<TokenListener> {
    /**
     * Returns the card listener exactly as it was passed to the constructor.
     */
    override fun getListener(): TokenListener {
        return card
    }
}
