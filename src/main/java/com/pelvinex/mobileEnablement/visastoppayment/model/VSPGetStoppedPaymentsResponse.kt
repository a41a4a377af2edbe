package com.pelvinex.mobileEnablement.visastoppayment.model

import com.google.gson.annotations.SerializedName

/**
 * Response item for VSP transactions
 */
data class VSPGetStoppedPaymentsResponse (
    @SerializedName(value = "searchedStopInstructions")
    val stoppedPayments: List<VSPStoppedPayment>
)
