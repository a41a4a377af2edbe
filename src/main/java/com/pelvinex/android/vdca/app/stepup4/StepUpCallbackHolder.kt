package com.pelvinex.android.vdca.app.stepup4

import com.pelvinex.android.vdca.app.stepup.StepUpCallback

/**
 * Class that holds step up callback
 * between [StepUpRequestHandler] and StepUpActivity
 */
object StepUpCallbackHolder {
    var callback: StepUpCallback? = null
        private set

    fun updateCallback(callback: StepUpCallback) {
        this.callback = callback
    }

    /**
     * Clear callback after all results dispatched
     */
    fun clearCallback() {
        callback = null
    }
}
