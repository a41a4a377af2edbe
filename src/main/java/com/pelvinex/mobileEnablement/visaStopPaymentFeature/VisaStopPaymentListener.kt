package com.pelvinex.mobileEnablement.visaStopPaymentFeature

import com.pelvinex.mobileEnablement.visastoppayment.model.VSPError
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPGetStoppedPaymentsResponse
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPInitResponse
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPStopPaymentResponse

interface VisaStopPaymentListener {


    fun initializationSuccess(vspInterface: VisaStopPaymentInterface, response: VSPInitResponse)

    fun initializationFailure(vspInterface: VisaStopPaymentInterface, error: VSPError)

    /**
     * @param vspInterface (VisaStopPaymentInterface): The interface.
     * @param stopPaymentResponse (VSPStopPaymentResponse): The response object.
     */
    fun stopPaymentSuccess(vspInterface: VisaStopPaymentInterface, stopPaymentResponse: VSPStopPaymentResponse)

    /**
     * @param vspInterface (VisaStopPaymentInterface): The interface this error is for.
     * @param error (VSPError): The error object describing what happened.
     */
    fun stopPaymentFailure(vspInterface: VisaStopPaymentInterface, error: VSPError)



    fun getStoppedPaymentsSuccess(
        vspInterface: VisaStopPaymentInterface,
        response: VSPGetStoppedPaymentsResponse
    )

    /**
     * @param vspInterface (VisaStopPaymentInterface): The interface this error is for.
     * @param error (VSPError): The error object describing what happened.
     */
    fun getStoppedPaymentsFailure(vspInterface: VisaStopPaymentInterface, error: VSPError)





    fun reactivatePaymentSuccess(
        vspInterface: VisaStopPaymentInterface,
    )

    /**
     * @param vspInterface (VisaStopPaymentInterface): The interface this error is for.
     * @param error (VSPError): The error object describing what happened.
     */
    fun reactivatePaymentFailure(vspInterface: VisaStopPaymentInterface, error: VSPError)
}
