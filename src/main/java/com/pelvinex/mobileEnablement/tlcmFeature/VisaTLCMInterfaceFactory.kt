/*
 * Supplies the VisaTLCMInterface implementation; each createTLCMInterface call returns a new
 * TokenLifecycleClient.
 */
package com.pelvinex.mobileEnablement.tlcmFeature

import com.pelvinex.android.vdca.app.tokencallbacks.TokenLifecycleClient

object VisaTLCMInterfaceFactory {

    fun createTLCMInterface(): VisaTLCMInterface {
        return TokenLifecycleClient()
    }
}
