/*
 * Runs a user step-up request through a new StepChain that always fetches the bundle and then
 * validates the payload. After those two steps it appends one handler chosen by stepUpType:
 * StepUpRequester for OTP, RequestHandler for ThreeDS, StepUpProcessor for KBA. Any other type
 * runs with only the first two steps.
 */
package com.pelvinex.android.vdca.app.stepup6

import com.pelvinex.android.vdca.app.bundle.BundleFetcher
import com.pelvinex.android.vdca.app.bundle.PayloadValidator
import com.pelvinex.android.vdca.app.bundle.RequestHandler
import com.pelvinex.android.vdca.app.bundle.StepUpProcessor
import com.pelvinex.android.vdca.app.bundle.StepUpRequester
import com.pelvinex.android.vdca.app.config3.Processor
import com.pelvinex.android.vdca.app.config3.StepChain
import com.pelvinex.android.vdca.app.events.StepUpType
import com.pelvinex.android.vdca.app.events.VCVUserStepUpRequest
import com.pelvinex.android.vdca.app.coroutines2.CoroutineScopeHolder

class ChallengeFlow(private val config: CoroutineScopeHolder) : Processor<VCVUserStepUpRequest> {

    override suspend fun process(req: VCVUserStepUpRequest) {
        val vec = StepChain.create()
        vec.addStep(BundleFetcher(config))
            .appendStep(PayloadValidator(config))

        when (req.stepUpType) {
            StepUpType.OTP -> vec.appendStep(StepUpRequester(config))
            StepUpType.ThreeDS -> vec.appendStep(RequestHandler(config))
            StepUpType.KBA -> vec.appendStep(StepUpProcessor())
            else -> {}
        }
        // The chain runs only after the optional handler has been appended, so that handler comes
        // after validation.
        vec.runSteps(req)
    }
}
