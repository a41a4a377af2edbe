/*
 * Response holding last4 and enrolled, both readable from outside but settable only inside the
 * class; equals and hashCode compare both fields.
 */
package com.pelvinex.mobileEnablement.visaFraudAlertsService.models

class VFARegisterForFraudAlertsResponse {
/**
 * Last 4 digits of PAN.
 */
lateinit var last4: String
    /**
     * Reading last4 before it is assigned throws UninitializedPropertyAccessException, and equals,
     * hashCode and toString all read it.
     */
    private set

/**
 * Whether the card is enrolled for fraud alerts.
 */
var enrolled: Boolean = false
    private set

override fun equals(obj: Any?): Boolean {
    if (this === obj) {
        return true
    }
    if (obj !is VFARegisterForFraudAlertsResponse) {
        return false
    }
    if (last4 != obj.last4) {
        return false
    }
    if (enrolled != obj.enrolled) {
        return false
    }
    return true
}

override fun hashCode(): Int {
    var result = last4.hashCode()
    result = 31 * result + enrolled.hashCode()
    return result
}

override fun toString(): String {
    return "VFARegisterForFraudAlertsResponse(last4=$last4, enrolled=$enrolled)"
}


}
