/*
 * Immutable request value carrying a single encSDKPayload string, compared by value.
 */
package com.pelvinex.mobileEnablement.visaFraudAlertsService.models

data class VFAGetFraudDetailsRequest (val encSDKPayload :String)
