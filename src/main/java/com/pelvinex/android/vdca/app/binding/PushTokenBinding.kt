/*
 * Pairs a provisioning value with a CompletionListener and exposes only the listener through
 * Request2; provisioning stays readable as a public property.
 */
package com.pelvinex.android.vdca.app.binding

import com.pelvinex.android.vdca.app.pushlisteners.CompletionListener
import com.pelvinex.android.vdca.app.provisioning.Listener
import com.pelvinex.android.vdca.app.provisioning.Request2
import com.pelvinex.mobileEnablement.pushProvisioning.VPUpdateTokenStatusRequest as o

class PushTokenBinding(val provisioning: o, val token: CompletionListener) :
    Request2<CompletionListener> {
    /**
     * Returns the token listener exactly as it was passed to the constructor, the same instance on
     * every call.
     */
    override fun getListener(): CompletionListener {
        return token
    }
}
