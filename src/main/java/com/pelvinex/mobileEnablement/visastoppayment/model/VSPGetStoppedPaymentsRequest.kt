package com.pelvinex.mobileEnablement.visastoppayment.model

/**
 * Request item for VSP transactions
 *
 * @property encPayload encrypted payload.
 *
 */
data class VSPGetStoppedPaymentsRequest(
    val encPayload:String
)
