/*
 * Immutable request value grouping pushToken, deviceLocale and encSDKPayload, with value equality.
 */
package com.pelvinex.mobileEnablement.visaFraudAlertsService.models

data class VFARegisterForFraudAlertsRequest(val pushToken: String, val deviceLocale: String, val encSDKPayload: String)
