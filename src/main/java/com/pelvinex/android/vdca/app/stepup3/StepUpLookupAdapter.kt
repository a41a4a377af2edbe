package com.pelvinex.android.vdca.app.stepup3

import android.os.Bundle
import com.pelvinex.android.vdca.app.chain.BundleStrings
import com.pelvinex.android.vdca.app.errormap.ErrorMapper
import com.pelvinex.android.vdca.app.notify.StatusListener2
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.sync.ErrorCode
import com.pelvinex.android.vdca.app.sync.StepUpRequest2
import com.pelvinex.android.vdca.app.sync.SyncItem
import com.pelvinex.android.vdca.app.sync.Syncable
import com.pelvinex.mobileEnablement.featureModuleCore.mep3dsStepUpFeature.manager.CardinalStepUpHandler
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Second step of the step-up pipeline: sets up the 3DS SDK session with the VTD that [VtdGenerator]
 * put in the bundle and hands the SDK's consumer session id on to [StepUpLookupHandler]. The same
 * [manager] later continues the transaction in [StepUpHandler].
 */
class StepUpLookupAdapter(
    private val manager: CardinalStepUpHandler
) : BundleProcessor<Syncable<out SyncItem>> {

    override suspend fun processBundle(request: Syncable<out SyncItem>, bundle: Bundle): Bundle {
        return startSession(request as StepUpRequest2, bundle)
    }

    // Resumes once: with the session id on set-up, or with an empty bundle (the error goes to the
    // request's callback) when the VTD is missing, the activity is finishing or the SDK refuses.
    suspend fun startSession(request: StepUpRequest2, bundle: Bundle): Bundle =
        suspendCoroutine { continuation ->
            val outputBundle = Bundle()
            val setupJwt = BundleStrings.readKeyedString(bundle)
            if (setupJwt == null || request.activity.isFinishing) {
                continuation.resume(outputBundle)
                return@suspendCoroutine
            }
            manager.startStepUp(
                request.activity,
                SdkFacade.handler.environmentName,
                setupJwt,
                object : StatusListener2 {
                    private var done = false

                    override fun onStatus(message: String) {
                        if (done) return
                        done = true
                        BundleStrings.putKeyedString(outputBundle, message)
                        continuation.resume(outputBundle)
                    }

                    override fun onError(message: String) {
                        if (done) return
                        done = true
                        request.callback.notify(ErrorMapper.toErrorResult(ErrorCode.SDKError, location = message))
                        continuation.resume(outputBundle)
                    }
                }
            )
        }
}
