/*
 * Validates a step-up request and, if it passes, starts StepUpActivity with a result callback left
 * in the shared StepUpCallbackHolder. The encrypted payload is checked first, then the event type,
 * and the first empty one is reported straight to service and ends the call. A valid request sets
 * up event reporting for its component, then an IO coroutine registers the callback and starts the
 * activity. The callback clears the holder when it fires, so it stays registered only for one
 * step-up run.
 */
package com.pelvinex.android.vdca.app.stepup4

import android.content.Context
import com.pelvinex.android.vdca.app.links.EventReporter
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.stepup.StepUpCallback
import com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.view.activity.StepUpActivity
import com.pelvinex.mobileEnablement.visaInAppStepUp.VSURequest
import com.pelvinex.mobileEnablement.visaInAppStepUp.VSUError as a
import com.pelvinex.mobileEnablement.visaInAppStepUp.StepUpErrorType as b
import com.pelvinex.mobileEnablement.visaInAppStepUp.StepUpRequestHandler as c
import com.pelvinex.mobileEnablement.visaInAppStepUp.VSUResponse as d
import com.pelvinex.mobileEnablement.visaInAppStepUp.StepUpResultListener as g
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Client-side implementation of [c].
 * Validates the incoming [VSURequest], reports errors to [service]
 * and otherwise starts [StepUpActivity] for the request.
 */
class StepUpRequestHandler(
    private val context: Context,
    val service: g
) : c {
    /**
     * Only appVersion is read from this, and it goes into each validation error reported below.
     */
    private val settings = SdkFacade.handler
    /**
     * The same instance is handed to StepUpCallbackHolder on every request this handler starts.
     */
    private val callback = object : StepUpCallback {
        override fun onStepUpFailed(response: d) {
            // The response is passed to service as it is; the holder is then emptied so a finished
            // run leaves no callback behind.
            service.onStepUpResult(this@StepUpRequestHandler, response)
            StepUpCallbackHolder.clearCallback()
        }

        override fun onStepUpComplete(error: a?) {
            // A null error sends nothing to service, but the holder is still cleared.
            error?.also { service.onStepUpResult(this@StepUpRequestHandler, it) }
            StepUpCallbackHolder.clearCallback()
        }
    }

    override fun handleRequest(request: VSURequest) {
        // The payload is checked before the event type, so a request with both empty is reported
        // only as the payload case.
        if (request.encPayload.isEmpty()) {
            service.onStepUpResult(
                this@StepUpRequestHandler,
                a(
                    b.EmptyEncryptPayload,
                    settings.appVersion
                )
            )
            // Returns before the reporter or holder are touched, so the holder keeps whatever it
            // held before.
            return
        }

        if (request.eventType.isEmpty()) {
            service.onStepUpResult(
                this@StepUpRequestHandler,
                a(
                    b.EmptyEventType,
                    settings.appVersion
                )
            )
            return
        }

        // initialize event reporter
        EventReporter.initReporter(context, request.componentId)

        @Suppress("DeferredResultUnused")
        CoroutineScope(Dispatchers.IO).launch {
            // Runs on an IO thread, so handleRequest returns before the callback is registered or
            // the activity is started.
            startStepUpActivity(request)
        }
    }

    /**
     * Register [callback] so the step up results get dispatched,
     * then start [StepUpActivity] with incoming [request]
     */
    private fun startStepUpActivity(request: VSURequest) {
        // The callback is registered before the activity starts, so it is in place when results
        // arrive; any callback still held from an earlier run is overwritten.
        StepUpCallbackHolder.updateCallback(callback)
        val intent = StepUpActivity.ix_(context, request)
        context.startActivity(intent)
    }
}
