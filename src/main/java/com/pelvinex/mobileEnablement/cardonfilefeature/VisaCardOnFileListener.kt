package com.pelvinex.mobileEnablement.cardonfilefeature

import com.pelvinex.mobileEnablement.cardonfile.model.VCFError
import com.pelvinex.mobileEnablement.cardonfile.model.VCFInitResponse
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchantsAndPaysResponse

/** Callbacks of the card-on-file feature to its client. */
interface VisaCardOnFileListener {

    fun initializationSuccess(cofInterface: VisaCardOnFileInterface, response: VCFInitResponse)

    fun initializationFailure(cofInterface: VisaCardOnFileInterface, error: VCFError)

    fun merchantsAndPaysSuccess(cofInterface: VisaCardOnFileInterface, response: VCFMerchantsAndPaysResponse)

    fun merchantsAndPaysFailure(cofInterface: VisaCardOnFileInterface, error: VCFError)

    fun merchantTransactionsFailure(cofInterface: VisaCardOnFileInterface, error: VCFError)
}
