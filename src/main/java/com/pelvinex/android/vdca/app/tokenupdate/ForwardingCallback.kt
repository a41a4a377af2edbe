/*
 * Wraps a provisioning step listener so that start and step-failure events reach it unchanged, and
 * picks which listener wraps the caller's listener based on an optional test scenario. The factory
 * logs the scenario and maps three scenario values to TokenStatusUpdater2, TokenStatusUpdater3 and
 * TokenStatusUpdater. Any other value, or null, gets a plain forwarding wrapper. The token type
 * reaches only those three listener types.
 */
package com.pelvinex.android.vdca.app.tokenupdate

import com.pelvinex.android.vdca.app.logging2.ProvisionTypeNames
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.ValidationMessages as i
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType as j
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningStepListener as n
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService as p

/**
 * Forwards each step callback to the wrapped listener.
 */
open class ForwardingCallback(delegate : n) : n{

    private val delegate : n  = delegate

    /**
     * Gives callers and subclasses direct access to the wrapped listener.
     */
    fun getDelegate() = delegate



    override fun onStart(provisioningService: p) {
        delegate.onStart(provisioningService)
    }

    override fun onStepFailure(provisioningService: p, error: VPError) {
        delegate.onStepFailure(provisioningService, error)
    }
    /**
     * Named companion, so callers reach the factory as ForwardingCallback.create or through
     * Factory2.
     */
    companion object Factory2 {

        /**
         * Creates the callback for the given test scenario; without a matching scenario the listener is only wrapped.
         * @return the listener to use
         */
        fun create(testScenario: i?, delegate: n, token: j?): n{
            // A null scenario skips logging entirely and yields a plain wrapper.
            return if (testScenario != null) {
                ProvisionTypeNames.print("[TestScenario: " + testScenario + "] is initialized")
                when (testScenario) {
                    i.UpdateTokenStatusSuccessful -> TokenStatusUpdater2(delegate, token)
                    i.UpdateTokenStatusFailedWithInvalidOperationReason -> TokenStatusUpdater3(delegate, token)
                    // The token argument may be null here and is passed on unchecked.
                    i.UpdateTokenStatusFailedWithTokenAlreadyExists -> TokenStatusUpdater(delegate, token)
                    else -> {ForwardingCallback(delegate)}
                }
            }else ForwardingCallback(delegate)
        }

    }



}
