package com.pelvinex.mobileEnablement.visaStopPaymentFeature

import com.pelvinex.mobileEnablement.visastoppayment.model.VSPGetStoppedPaymentsRequest
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPReactivatePaymentRequest
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPStopPaymentRequest

/**
 * The front facing interface for the Stop Payments feature.
 * */
interface VisaStopPaymentInterface {

    /**
     * The listener of callbacks from this interface to tell the client info was received.
     * */
    val listener: VisaStopPaymentListener

    /**
     * To call initialize again
     * */
    fun initialize()

    /**
     * To request a stop payment be applied to the provided account.
     *
     * @param request (VSPStopPaymentRequest) The request object holding the request parameters.
     * */
    fun stopPayment(request: VSPStopPaymentRequest)

    /**
     * Requests the current list of stopped payments.
     **/
    fun getStoppedPayments(request: VSPGetStoppedPaymentsRequest)

    fun reactivatePayment(request: VSPReactivatePaymentRequest)
}
