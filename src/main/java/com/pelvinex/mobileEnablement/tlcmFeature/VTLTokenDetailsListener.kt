/*
 * Receives the result of VisaTLCMInterface.listTokenDetails; success carries a
 * VTLTokenDetailsResponse, which is a list of VTLTokenDetails, and failure carries a VTLError.
 */
package com.pelvinex.mobileEnablement.tlcmFeature

import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLError
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLTokenDetailsResponse

interface VTLTokenDetailsListener {
    fun listTokenDetailsSuccess(tlcm: VisaTLCMInterface, response: VTLTokenDetailsResponse)
    fun listTokenDetailsFailure(tlcm: VisaTLCMInterface, error: VTLError)
}
