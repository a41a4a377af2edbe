/*
 * Wraps an Android CountDownTimer built once in init and forwards each tick and the final finish
 * to the callback given at construction.
 */
package com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless.util

import android.os.CountDownTimer

class VDCCountDownTimer(
    millisInFuture: Long,
    countDownInterval: Long,
    callback: CountDownTimerCallback
) {
    /**
     * The same timer instance serves both onStart and onCancel, so starting again restarts the
     * full millisInFuture countdown.
     */
    var countDownTimer: CountDownTimer
    internal val countDownTimerCallback = callback

    init {
        countDownTimer =
            object : CountDownTimer(millisInFuture, countDownInterval) {
                override fun onTick(millisUntilFinished: Long) {
                    countDownTimerCallback.onTick(millisUntilFinished)
                }

                override fun onFinish() {
                    countDownTimerCallback.onFinish()
                }
            }
    }

    fun onStart() {
        countDownTimer.start()
    }

    fun onCancel() {
        countDownTimer.cancel()
    }

    /**
     * onTick receives the milliseconds remaining; onFinish runs once the countdown reaches zero,
     * unless it was cancelled first.
     */
    interface CountDownTimerCallback {
        fun onTick(millisUntilFinished: Long)
        fun onFinish()
    }
}
