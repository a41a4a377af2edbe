/*
 * Returns this package's StepUpRequestHandler type by building the aliased stepup4 class and
 * passing the context and listener straight through.
 */
package com.pelvinex.mobileEnablement.visaInAppStepUp

import android.content.Context
import com.pelvinex.android.vdca.app.stepup4.StepUpRequestHandler as StepUpRequestHandlerImpl

object VdcaSessionFactory {
    fun createSession(
        context: Context,
        listener: StepUpResultListener
    ): StepUpRequestHandler {
        return StepUpRequestHandlerImpl(context, listener)
    }
}
