/*
 * Reports a push-provisioning failure when invoked: it maps the details-not-found error code
 * through ErrorMapper and passes the result to the bound card's onTokenFailure.
 */
package com.pelvinex.android.vdca.app.provisioning4

import com.pelvinex.android.vdca.app.binding.PushCardBinding
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode as c
import kotlinx.coroutines.CoroutineScope

class DetailsNotFoundCoroutine(private val controller: PushCardBinding) {

    suspend fun invokeSuspendOn(scope: CoroutineScope) {
        // Counters stay in 0..127; with stateFlag fixed at 1 here, lastState becomes 62 before the
        // report and 26 after.
        lastState = (stateFlag + 61) % 128
        controller.card.onTokenFailure(ErrorMapper.mapApiFailure(c.TLCMDetailsNotFoundInPaySdk))
        lastState = (stateFlag + 25) % 128
    }

    companion object {
        private var lastState: Int = 0
        private var stateFlag: Int = 1
    }
}
