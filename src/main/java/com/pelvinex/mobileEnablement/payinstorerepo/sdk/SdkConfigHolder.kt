/*
 * Gives access to the VtsSdkManager implementation, which is always VisaVtsManager.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.sdk

object SdkConfigHolder {
    val config: VtsSdkManager
        get() = VisaVtsManager
}
