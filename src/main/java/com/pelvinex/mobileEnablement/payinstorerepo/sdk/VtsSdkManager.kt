/*
 * Lets callers get the payment SDK, which may be null, and check readiness in a suspending call.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.sdk

import com.pelvinex.cbp.sdk.facade.VisaPaymentSDK

interface VtsSdkManager {
    fun getSdk(): VisaPaymentSDK?
    suspend fun isReady(): Boolean
}
