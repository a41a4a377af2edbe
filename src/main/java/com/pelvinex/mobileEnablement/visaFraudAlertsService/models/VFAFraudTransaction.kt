/*
 * Immutable value holding one transactionId, with data-class equality compared on that field.
 */
package com.pelvinex.mobileEnablement.visaFraudAlertsService.models

data class VFAFraudTransaction (val transactionId : String)
