/*
 * Receives the result of VisaTLCMInterface.updateTokenStatus; success carries nothing beyond the
 * interface instance.
 */
package com.pelvinex.mobileEnablement.tlcmFeature

import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLError

interface VTLUpdateTokenStatusListener {
    fun updateTokenStatusSuccess(tlcm: VisaTLCMInterface)
    fun updateTokenStatusFailure(tlcm: VisaTLCMInterface, error: VTLError)
}
