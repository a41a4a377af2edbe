package com.pelvinex.mobileEnablement.tlcmFeature

import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLListTokenDetailsRequest
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLUpdateTokenStatusRequest

/**
 * Every method returns Unit, so results and errors arrive only through the listener passed in.
 * Callers keep no return value and must handle both success and failure callbacks.
 */
interface VisaTLCMInterface {

    /**
     * Initialise TLCM
     * @param listener VTLInitialisationListener for callback handling
     * */
    fun initialize(listener: VTLInitialisationListener)

    /**
     * List Token Details
     * @param request Instance of VTLListTokenDetailsRequest containing request info
     * @param listener VTLTokenDetailsListener for callback handling
     * */
    fun listTokenDetails(request: VTLListTokenDetailsRequest, listener: VTLTokenDetailsListener)

    /**
     * Update Token Status
     * @param request Instance of VTLUpdateTokenStatusRequest containing request info
     * @param listener VTLUpdateTokenStatusListener for callback handling
     * */
    fun updateTokenStatus(request: VTLUpdateTokenStatusRequest, listener: VTLUpdateTokenStatusListener)
}
