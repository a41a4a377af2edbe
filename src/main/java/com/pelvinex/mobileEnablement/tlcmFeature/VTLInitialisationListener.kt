/*
 * Receives the result of VisaTLCMInterface.initialize, passing back the interface instance with
 * either a VTLInitResponse or a VTLError.
 */
package com.pelvinex.mobileEnablement.tlcmFeature

import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLError
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLInitResponse

interface VTLInitialisationListener {
    fun initialisationSuccess(tlcm: VisaTLCMInterface, response: VTLInitResponse)
    fun initialisationFailure(tlcm: VisaTLCMInterface, error: VTLError)
}
