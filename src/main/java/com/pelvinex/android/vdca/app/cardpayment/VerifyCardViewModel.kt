/*
 * Chooses which verify-card page to show. updatePageState reads the stored OTP wait time for
 * panGuid and posts OTP to pageState while that time is still in the future, and SELECT_OPTIONS
 * otherwise. panGuid should be set before the call.
 */
package com.pelvinex.android.vdca.app.cardpayment

import android.app.Application
import com.pelvinex.android.vdca.app.payinstore.RepoHolder
import com.pelvinex.mobileEnablement.payinstorerepo.model.VerifyCardStepPageType
import com.pelvinex.mobileEnablement.uiBase.BaseViewModel
import com.pelvinex.mobileEnablement.utilities.SingleEventLiveData

class VerifyCardViewModel(application: Application) : BaseViewModel(application) {

    var panGuid: String = ""
    val pageState: SingleEventLiveData<VerifyCardStepPageType> = SingleEventLiveData()

    fun updatePageState() {
        val otpWaitTime: Long = RepoHolder.getRepo().getOtpWaitTime(panGuid)
        // A value of -1 is treated as no wait time, and a time at or before now also falls
        // through. For example, a stored time 30000 ms past now gives OTP.
        if (otpWaitTime != -1L && otpWaitTime > System.currentTimeMillis()) {
            pageState.value = VerifyCardStepPageType.OTP
        } else {
            pageState.value = VerifyCardStepPageType.SELECT_OPTIONS
        }
    }

}
