/*
 * Wraps one ProvisioningListener so that it can be passed around as a Request2.
 */
package com.pelvinex.android.vdca.app.binding

import com.pelvinex.android.vdca.app.pushlisteners.ProvisioningListener
import com.pelvinex.android.vdca.app.provisioning.Listener
import com.pelvinex.android.vdca.app.provisioning.Request2

class LocalDataBinding(val localData: ProvisioningListener) : Request2<ProvisioningListener> {
    /**
     * Returns the instance given to the constructor, so every call yields the same listener.
     */
    override fun getListener(): ProvisioningListener {
        return localData
    }
}
