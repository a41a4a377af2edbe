package com.pelvinex.android.vdca.app.errorstore

/**
 * Suspending lambda of [StartupController] that hands a nested suspending lambda to
 * [StartupController.processResult] and returns its outcome.
 */
internal class DecodingSuspendLambda(private val outer: StartupController) {

    suspend operator fun invoke(): StartupController.Outcomes.Outcome {
        return outer.processResult { StartupController.Outcomes.Outcome.Stop }
    }
}
