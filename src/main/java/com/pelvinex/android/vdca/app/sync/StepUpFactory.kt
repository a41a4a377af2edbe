/*
 * Builds step-up handlers, each backed by its own new CoroutineStateHandler.
 */
package com.pelvinex.android.vdca.app.sync

import com.pelvinex.android.vdca.app.handler.CoroutineStateHandler
import com.pelvinex.android.vdca.app.handler.ThreeDsStepUpHandler

object StepUpFactory {

    fun create(): StepUpHandler = ThreeDsStepUpHandler(CoroutineStateHandler())
}
