/*
 * When a step-up request id can be resolved from the bundle, subscribes to a step-up service and
 * routes its asynchronous outcome back to the model source. A response is converted by
 * RequestConverter and handed to registerListener. An error is mapped by ErrorMapper and handed to
 * registerCallback. transformBundle returns a new empty Bundle at once, whether or not it
 * subscribed, so results reach the source only through these callbacks.
 */
package com.pelvinex.android.vdca.app.bundle

import android.os.Bundle
import com.pelvinex.android.vdca.app.stepup6.getActivity
import com.pelvinex.android.vdca.app.stepup6.getKey
import com.pelvinex.android.vdca.app.stepup6.resolveRequestId as getStepupRequestId
import com.pelvinex.android.vdca.app.stepup6.isInProgress
import com.pelvinex.android.vdca.app.stepup6.registerCallback
import com.pelvinex.android.vdca.app.stepup6.registerListener
import com.pelvinex.android.vdca.app.config3.BundleProcessor
import com.pelvinex.android.vdca.app.coroutines2.CoroutineScopeHolder
import com.pelvinex.android.vdca.app.errormap2.ErrorMapper
import com.pelvinex.android.vdca.app.sync.StepUpFactory
import com.pelvinex.android.vdca.app.sync.StepUpRequest2
import com.pelvinex.android.vdca.app.sync.StepUpResponse
import com.pelvinex.android.vdca.app.sync.SyncCallback
import com.pelvinex.android.vdca.app.sync.VtdError
import com.pelvinex.mobileEnablement.model.ModelItem
import com.pelvinex.mobileEnablement.model.ModelSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RequestHandler(private val scope: CoroutineScopeHolder) : BundleProcessor<ModelSource<ModelItem>> {

    override suspend fun transformBundle(source: ModelSource<ModelItem>, bundle: Bundle): Bundle {

        val stepupRequestId = source.getStepupRequestId(bundle)

        // With no id the service is never created, and only the empty Bundle is returned.
        if (stepupRequestId != null) {

            val stepUpService = StepUpFactory.create()

            stepUpService.subscribe(StepUpRequest2(

                object : SyncCallback {

                    override fun notify(response: StepUpResponse) {
                        // Posting through the held scope on Dispatchers.Main keeps source updates
                        // on the main thread, whichever thread notify runs on.
                        scope.launch(Dispatchers.Main) {
                            source.registerListener(RequestConverter.toRequest(response))
                        }
                    }

                    override fun notify(error: VtdError) {

                        scope.launch(Dispatchers.Main) {
                            source.registerCallback(ErrorMapper.mapPaymentResponse(error))
                        }
                    }
                },

                stepupRequestId,
                source.getKey(),
                source.getActivity(),
                source.isInProgress()))
        }

        return Bundle()
    }
}
