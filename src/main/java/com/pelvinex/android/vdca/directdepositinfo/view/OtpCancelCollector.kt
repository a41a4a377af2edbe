/*
 * Forwards each true value from the loading flow to the host's onUserCancelOtpVerification; false
 * values are ignored.
 */
package com.pelvinex.android.vdca.directdepositinfo.view

import kotlinx.coroutines.flow.FlowCollector

class OtpCancelCollector(private val fragment: DirectDepositInfoFragment) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if(value) {
            fragment.host.onUserCancelOtpVerification()
        }
    }

}
