/*
 * Forwards start and stop requests unchanged to the wrapped SamsungPayProvisioner, so that
 * provisioner can be held as a ProvisioningActions.
 */
package com.pelvinex.android.vdca.app.provisioning5

import com.pelvinex.android.vdca.app.samsungpay2.SamsungPayProvisioner

class ProvisioningActionDelegate(private val delegate: SamsungPayProvisioner) : ProvisioningActions {
    fun requestStart() {
        delegate.startProvisioning()
    }

    fun requestStop() {
        delegate.stopProvisioning()
    }
}
