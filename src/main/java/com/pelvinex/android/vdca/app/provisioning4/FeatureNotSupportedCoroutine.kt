/*
 * Reports a feature-not-supported provisioning failure when invoked: it maps the error code
 * through ErrorMapper and hands the result to the bound card's onTokenFailure.
 */
package com.pelvinex.android.vdca.app.provisioning4

import com.pelvinex.android.vdca.app.binding.PushCardBinding
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode as c
import kotlinx.coroutines.CoroutineScope

class FeatureNotSupportedCoroutine(private val controller: PushCardBinding) {

    suspend fun invokeSuspendOn(scope: CoroutineScope) {
        val mod = stateFlag + 59
        val mod2 = stateFlag + 33

        lastState = mod % 128
        // stateFlag is never reassigned here, so mod is 59, which is odd, and the one-argument
        // mapApiFailure branch runs; the two-argument branch needs an even mod.
        controller.card.onTokenFailure(
            if (mod % 2 == 0) {
                ErrorMapper.mapApiFailure(c.TLCMFeatureNotSupported, null)
            } else {
                ErrorMapper.mapApiFailure(c.TLCMFeatureNotSupported)
            }
        )
        // With stateFlag at 0, lastState ends at 33 after the report.
        lastState = mod2 % 128
    }

    companion object {
        private var lastState: Int = 1
        private var stateFlag: Int = 0
    }
}
