package com.pelvinex.stepUp

import android.app.Activity

/**
 * A step-up to run: the activity it runs over, the request's id, its event type, and the
 * [callback] that hears its outcome.
 */
class StepUpRequest(
    val activity: Activity,
    val requestId: String,
    val eventType: String,
    val callback: StepUpCallback
)
