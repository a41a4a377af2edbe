package com.pelvinex.android.vdca.app.weakref

import java.lang.ref.WeakReference

/**
 * Holds a weak reference to the current [ProvisioningFlow].
 */
object WeakRefHolder {
    private lateinit var ref: WeakReference<ProvisioningFlow>

    fun getRef(): WeakReference<ProvisioningFlow> {
        return ref
    }

    fun setRef(ref: ProvisioningFlow) {
        this.ref = WeakReference<ProvisioningFlow>(ref)
    }
}
