/*
 * Feeds sync events into a step-up flow: handle casts each event to StepUpRequest2 and passes it
 * to runStepUp, which builds a fresh ActionQueue for that request and runs it. The queue's steps
 * are created per call, so no handler state carries over from one request to the next.
 */
package com.pelvinex.android.vdca.app.chain

import com.pelvinex.android.vdca.app.dispatch.ContextScope
import com.pelvinex.android.vdca.app.stepup3.StepUpHandler
import com.pelvinex.android.vdca.app.stepup3.StepUpLookupAdapter
import com.pelvinex.android.vdca.app.stepup3.StepUpLookupHandler
import com.pelvinex.android.vdca.app.stepup3.VtdGenerator
import com.pelvinex.android.vdca.app.stepup3.VtdValidationHandler
import com.pelvinex.android.vdca.app.sync.StepUpRequest2
import com.pelvinex.android.vdca.app.sync.SyncItem
import com.pelvinex.android.vdca.app.sync.Syncable
import com.pelvinex.mobileEnablement.featureModuleCore.mep3dsStepUpFeature.manager.CardinalStepUpHandler

class StepUpPipeline constructor(
        private val scope: ContextScope
) : EventHandler<Syncable<out SyncItem>> {
    override suspend fun handle(event: Syncable<out SyncItem>) {
        // The unchecked cast throws ClassCastException for any event that is not a StepUpRequest2.
        this.runStepUp(event as StepUpRequest2)
    }

    // Runs the step-up steps in order, sharing one handler between lookup and challenge.
    suspend fun runStepUp(request: StepUpRequest2) {
        // The lookup adapter and the step-up handler both receive this same instance.
        val cardinalStepUpHandler = CardinalStepUpHandler()
        val pipeline = ActionQueue.create()
                .register(VtdGenerator())
                .append(StepUpLookupAdapter(cardinalStepUpHandler))
                .append(StepUpLookupHandler())
                .append(StepUpHandler(scope, cardinalStepUpHandler))
                .append(VtdValidationHandler(scope))
        pipeline.runAll(request)
    }
}
