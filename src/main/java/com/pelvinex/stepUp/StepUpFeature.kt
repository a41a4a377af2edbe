package com.pelvinex.stepUp

import com.pelvinex.android.vdca.app.naming.Named

/**
 * The step-up feature as it is registered in the app's store (looked up by name, see
 * vdca.app.bundle.StepUpProcessor): it starts the step-up that a [StepUpRequest] describes.
 */
interface StepUpFeature : Named {
    fun startStepUp(request: StepUpRequest)
}
