/*
 * Picks the step-up processor for a request by its runtime type. A VCVUserStepUpRequest gets a
 * ChallengeFlow and a VCVStepUpRequest gets a ChallengeRouter, each bound to the given
 * CoroutineScopeHolder. The private constructor makes create() the only way to obtain a factory,
 * and each call returns a new instance.
 */
package com.pelvinex.android.vdca.app.service

import com.pelvinex.android.vdca.app.config3.Processor
import com.pelvinex.android.vdca.app.events.VCVStepUpRequest
import com.pelvinex.android.vdca.app.events.VCVUserStepUpRequest
import com.pelvinex.android.vdca.app.factory.ProcessorFactory
import com.pelvinex.android.vdca.app.coroutines2.CoroutineScopeHolder
import com.pelvinex.android.vdca.app.stepup6.ChallengeFlow
import com.pelvinex.android.vdca.app.stepup6.ChallengeRouter
import com.pelvinex.mobileEnablement.model.ModelException
import com.pelvinex.mobileEnablement.model.ModelItem
import com.pelvinex.mobileEnablement.model.ModelSource

class ServiceFactory private constructor() : ProcessorFactory<ModelSource<out ModelItem>> {

    override fun createProcessor(
        config: CoroutineScopeHolder,
        req: ModelSource<out ModelItem>
    ): Processor<ModelSource<out ModelItem>> {
        // Branches are tested in order and the first match wins. The casts are unchecked and rely
        // on each processor accepting its matching request type. Any other source type raises
        // ModelException with its class name.
        return when (req) {
            is VCVUserStepUpRequest -> ChallengeFlow(config) as Processor<ModelSource<out ModelItem>>
            is VCVStepUpRequest -> ChallengeRouter(config) as Processor<ModelSource<out ModelItem>>
            else -> throw ModelException("No service found for the requested request ${req::class.java.name}")
        }
    }

    companion object {
        fun create(): ProcessorFactory<ModelSource<out ModelItem>> = ServiceFactory()
    }
}
