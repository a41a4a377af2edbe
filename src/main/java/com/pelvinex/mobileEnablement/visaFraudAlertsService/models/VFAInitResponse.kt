/*
 * Immutable value carrying a single signedNonce string, compared by value as a data class.
 */
package com.pelvinex.mobileEnablement.visaFraudAlertsService.models

data class VFAInitResponse(val signedNonce :String)
