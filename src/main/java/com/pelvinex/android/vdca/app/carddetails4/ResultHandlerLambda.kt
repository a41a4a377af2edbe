/*
 * Acts as a result callback for AddCardFragment. Given a StepUpInfo, it starts a step-up request
 * through StepUpDispatcher, passing the SDK label for the feature context, the info's fields and
 * the fragment's activity. If the fragment has no activity attached, the result is dropped.
 */
package com.pelvinex.android.vdca.app.carddetails4

import com.pelvinex.android.vdca.app.op.SdkSettings
import com.pelvinex.android.vdca.app.stepup8.StepUpDispatcher
import com.pelvinex.android.vdca.app.stepup8.StepUpInfo
import com.pelvinex.mobileEnablement.featureModules.cardsFeature.featureContext

 class ResultHandlerLambda (
    private val fragment: AddCardFragment
) : Function1<StepUpInfo, Unit> {
     override fun invoke(p1: StepUpInfo) {
         onResult(p1)
     }

    private fun onResult(stepUpInfo: StepUpInfo) {
        val activity = fragment.activity ?: return
        StepUpDispatcher.requestStepUp(
            SdkSettings.getLabel(featureContext),
            stepUpInfo.label,
            stepUpInfo.eventType,
            stepUpInfo.stepUpType,
            activity,
            stepUpInfo.defaultLocale,
            stepUpInfo.termsList,
            stepUpInfo.callback,
        )
    }
}
