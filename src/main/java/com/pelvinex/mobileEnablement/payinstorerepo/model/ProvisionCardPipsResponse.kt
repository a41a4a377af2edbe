/*
 * Pairs a fixed vPanEnrollmentID with a reassignable provisionedTokenResponse; both are non-null.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.model

data class ProvisionCardPipsResponse(
    val vPanEnrollmentID: String,
    var provisionedTokenResponse: ProvisionResponse

)
