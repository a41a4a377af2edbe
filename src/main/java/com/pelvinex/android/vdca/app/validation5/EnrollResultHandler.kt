package com.pelvinex.android.vdca.app.validation5

import android.app.Activity
import com.pelvinex.android.vdca.app.combine.ResultDeferred
import com.pelvinex.enrollUi.EnrollFeatureOutput
import java.util.concurrent.CancellationException

/**
 * [ValidationCallback] that delivers the enrolment result to [resultChannel]
 * and finishes [activity].
 */
@Suppress("unused")
class EnrollResultHandler(
    private val activity: Activity,
    private val resultChannel: ResultDeferred<EnrollFeatureOutput>
) : ValidationCallback {

    /**
     * Completes [resultChannel] with a successful [EnrollFeatureOutput] built from the four
     * result strings and finishes the activity.
     */
    override fun onResult(cert: String, arqc: String, cksn: String, expiry: String) {
        resultChannel.complete(
            EnrollFeatureOutput(true, cert, arqc, cksn, expiry)
        )
        activity.finish()
    }

    /** Cancels [resultChannel] with [ex] and finishes the activity. */
    override fun onCancelled(ex: CancellationException) {
        resultChannel.cancel(ex)
        activity.finish()
    }
}
