package com.pelvinex.mobileEnablement.cardonfilefeature

import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchantsAndPaysRequest

/** The front facing interface of the card-on-file feature. */
interface VisaCardOnFileInterface {

    /** The listener told about the outcome of each call. */
    val listener: VisaCardOnFileListener

    /** Requests the merchants that hold the card on file and their payments. */
    fun getMerchantsAndPays(request: VCFMerchantsAndPaysRequest)
}
