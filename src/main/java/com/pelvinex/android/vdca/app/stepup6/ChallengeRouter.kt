/*
 * Runs a step-up request through a new StepChain that holds only the handler chosen by stepUpType,
 * leaving out the fetch and validate steps that ChallengeFlow adds first.
 */
package com.pelvinex.android.vdca.app.stepup6

import com.pelvinex.android.vdca.app.bundle.RequestHandler
import com.pelvinex.android.vdca.app.bundle.StepUpProcessor
import com.pelvinex.android.vdca.app.bundle.StepUpRequester
import com.pelvinex.android.vdca.app.config3.Processor
import com.pelvinex.android.vdca.app.config3.StepChain
import com.pelvinex.android.vdca.app.events.StepUpType
import com.pelvinex.android.vdca.app.events.VCVStepUpRequest
import com.pelvinex.android.vdca.app.coroutines2.CoroutineScopeHolder

class ChallengeRouter(private val config: CoroutineScopeHolder) : Processor<VCVStepUpRequest> {

    override suspend fun process(req: VCVStepUpRequest) {
        val vec = StepChain.create()

        when (req.stepUpType) {
            StepUpType.OTP -> vec.addStep(StepUpRequester(config))
            StepUpType.ThreeDS -> vec.addStep(RequestHandler(config))
            StepUpType.KBA -> vec.addStep(StepUpProcessor())
            else -> {}
        }
        // For a stepUpType other than OTP, ThreeDS or KBA no step is added, but runSteps is still
        // called on the empty chain.
        vec.runSteps(req)
    }
}
