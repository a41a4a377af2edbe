package com.pelvinex.android.vdca.app.stoppayment

import android.os.SystemClock
import com.pelvinex.android.vdca.app.analytics.AnalyticsEvent.ThreatEvent
import com.pelvinex.android.vdca.app.analytics.AnalyticsEvent.TimestampEvent
import com.pelvinex.android.vdca.app.session4.InitResponse
import com.pelvinex.android.vdca.app.session4.VicError
import com.pelvinex.android.vdca.app.stoppayment2.StopPaymentCommand.OperationType
import com.pelvinex.mobileEnablement.visaStopPaymentFeature.VisaStopPaymentInterface
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPError
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPInitResponse
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class StopPaymentManager : VisaStopPaymentInterface {

    /**
     * Starts core initialization without waiting for it; later steps can await the Deferred kept
     * in coreJob.
     */
    private fun runCoreInit() {
        coreJob = scope.async {
            // A failed core initialization leaves the deferred result null.
            try {
                core.initialize()
            } catch (e: Exception) {
                null
            }
        }
    }


    private fun notifyInitSuccess(initResponse: InitResponse) {
        scope.launch {
            analytics.track(TimestampEvent(SystemClock.elapsedRealtime() - startTime))
            // Core initialization is only started here, so the listener can hear of success before
            // it finishes.
            runCoreInit()
            listener.initializationSuccess(
                this@StopPaymentManager,
                VSPInitResponse(initResponse.signedNonce)
            )
        }
    }

    private fun notifyInitFailure(result: VicError) {

        // Failure is reported from a coroutine launched in scope, so the listener is not called
        // directly on the caller's thread.
        scope.launch {
            val error = errorHandler.createVisaStopPaymentError(result)
            analytics.track(
                ThreatEvent(
                    error,
                    result.errorType,
                    System.currentTimeMillis() - startTime
                )
            )
            listener.initializationFailure(this@StopPaymentManager, error)
        }
    }

    private fun notifyPaymentResultFailure(
        action: OperationType,
        error: VSPError
    ) {
        scope.launch {
            // Any other operation type is dropped without a callback.
            when (action) {
                OperationType.STOP_PAYMENT ->
                    listener.stopPaymentFailure(this@StopPaymentManager, error)
                OperationType.REACTIVATE_PAYMENT ->
                    listener.reactivatePaymentFailure(this@StopPaymentManager, error)
                OperationType.GET_STOPPED_PAYMENTS ->
                    listener.getStoppedPaymentsFailure(this@StopPaymentManager, error)
                else -> Unit
            }
        }
    }

    /**
     * A null request or response is passed into the wrappers unchanged.
     */
    private fun notifyPaymentResultSuccess(action: OperationType, request: String?, response: String?) {
        scope.launch {
            val vspRequest = VSPRequest(message = request)
            val vspResponse = VSPResponse(message = response)
            when (action) {
                OperationType.STOP_PAYMENT ->
                    listener.stopPaymentSuccess(this@StopPaymentManager, vspRequest, vspResponse)
                OperationType.REACTIVATE_PAYMENT ->
                    listener.reactivatePaymentSuccess(this@StopPaymentManager, vspRequest, vspResponse)
                OperationType.GET_STOPPED_PAYMENTS ->
                    listener.getStoppedPaymentsSuccess(this@StopPaymentManager, vspRequest, vspResponse)
                else -> Unit
            }
        }
    }
}
