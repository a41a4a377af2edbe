package com.pelvinex.android.vdca.app.tokenupdate

import com.pelvinex.android.vdca.app.logging2.ProvisionTypeNames
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.i
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType as j
import com.pelvinex.mobileEnablement.pushProvisioning.n
import com.pelvinex.mobileEnablement.pushProvisioning.p

/**
 * Forwards each step callback to the wrapped listener.
 */
open class ForwardingCallback(delegate : n) : n{

    private val delegate : n  = delegate

    fun getDelegate() = delegate



    override fun a(provisioningService: p) {
        delegate.a(provisioningService)
    }

    override fun a(provisioningService: p, error: VPError) {
        delegate.a(provisioningService, error)
    }
    companion object Factory2 {

        /**
         * Creates the callback for the given test scenario; without a matching scenario the listener is only wrapped.
         * @return the listener to use
         */
        fun create(testScenario: i?, delegate: n, token: j?): n{
            return if (testScenario != null) {
                ProvisionTypeNames.print("[TestScenario: " + testScenario + "] is initialized")
                when (testScenario) {
                    i.UpdateTokenStatusSuccessful -> TokenStatusUpdater2(delegate, token)
                    i.UpdateTokenStatusFailedWithInvalidOperationReason -> TokenStatusUpdater3(delegate, token)
                    i.UpdateTokenStatusFailedWithTokenAlreadyExists -> TokenStatusUpdater(delegate, token)
                    else -> {ForwardingCallback(delegate)}
                }
            }else ForwardingCallback(delegate)
        }

    }



}
