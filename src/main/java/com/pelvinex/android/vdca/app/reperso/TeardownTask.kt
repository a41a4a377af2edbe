package com.pelvinex.android.vdca.app.reperso

import com.pelvinex.mobileEnablement.payinstorerepo.sdk.VtsTokenManager

/**
 * Ends the pay-in-store payment session the periodic payment work finds open: the cardholder
 * verification given for the last payment no longer counts.
 */
class TeardownTask {

    fun clearSession(): Boolean {
        VtsTokenManager.setCvmVerified2(false)
        return true
    }
}
