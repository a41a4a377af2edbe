/*
 * Adapts a callback-driven step-up manager to a suspending bundle processor: requestStepUp reads
 * an action and a payload from the input bundle, starts the manager's transaction, and suspends
 * until an inner reporter resumes it with a fresh output bundle, which is filled on success and
 * left empty on error.
 */
package com.pelvinex.android.vdca.app.stepup3

import android.os.Bundle
import com.pelvinex.android.vdca.app.chain.BundleStrings
import com.pelvinex.android.vdca.app.dispatch.ContextScope
import com.pelvinex.android.vdca.app.errormap.ErrorMapper
import com.pelvinex.android.vdca.app.notify.Reporter
import com.pelvinex.android.vdca.app.sync.ErrorCode
import com.pelvinex.android.vdca.app.sync.StepUpRequest2
import com.pelvinex.android.vdca.app.sync.SyncItem
import com.pelvinex.android.vdca.app.sync.Syncable
import com.pelvinex.mobileEnablement.featureModuleCore.mep3dsStepUpFeature.manager.CardinalStepUpHandler
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StepUpHandler(
    private val scopeHolder: ContextScope,
    private val manager: CardinalStepUpHandler
) : BundleProcessor<Syncable<out SyncItem>> {

    override suspend fun processBundle(request: Syncable<out SyncItem>, bundle: Bundle): Bundle {
        // Any request that is not a StepUpRequest2 fails here with a ClassCastException.
        return requestStepUp(request as StepUpRequest2, bundle)
    }

    // Suspends until the step-up manager reports a result; resumes at once with an empty bundle
    // when the input is incomplete or the activity is finishing.
    suspend fun requestStepUp(request: StepUpRequest2, bundle: Bundle): Bundle =
        suspendCoroutine { continuation ->
            val outputBundle = Bundle()
            val action = BundleStrings.readString(bundle)
            val payload = BundleStrings.readKeyedString(bundle)

            if (action != null && payload != null && !request.activity.isFinishing) {
                val reporter = StepUpCallback2(outputBundle, payload, continuation, request)
                manager.continueTransaction(request.activity, payload, action, reporter)
            } else {
                continuation.resume(outputBundle)
            }
        }

    /**
     * Inner so the error path can launch on the outer scopeHolder; resuming the held continuation
     * a second time throws IllegalStateException, so only one of the two callbacks may fire, and
     * only once.
     */
    private inner class StepUpCallback2(
        private val bundle: Bundle,
        private val token: String,
        private val continuation: Continuation<Bundle>,
        private val request: StepUpRequest2
    ) : Reporter {

        override fun reportMessage(payload: String) {
            // The payload read from the input bundle, held here as token, is written back beside
            // the payload the manager reported.
            BundleStrings.putStringAlt(bundle, token)
            BundleStrings.putKeyedString(bundle, payload)
            continuation.resume(bundle)
        }

        override fun report(errorCode: ErrorCode, errorMessage: String) {
            scopeHolder.launch(Dispatchers.Main) {
                request.callback.notify(ErrorMapper.toErrorResult(errorCode, location = errorMessage))
            }
            // Resumes without waiting for the launched notification, returning a bundle this path
            // wrote nothing into.
            continuation.resume(bundle)
        }
    }
}
