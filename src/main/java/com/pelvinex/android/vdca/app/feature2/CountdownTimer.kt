/*
 * Wraps Android's CountDownTimer so callers receive ticks and completion through a TimerCallback
 * instead of subclassing it. Duration and interval are fixed at construction, and start and cancel
 * pass straight through to the wrapped timer.
 */
package com.pelvinex.android.vdca.app.feature2

import android.os.CountDownTimer

class CountdownTimer(
        millisInFuture: Long,
        countDownInterval: Long,
        private val callback: TimerCallback) {

    interface TimerCallback {
        fun onTick(millisUntilFinished: Long)
        fun onFinish()
    }

    private val timer: CountDownTimer = object : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            callback.onTick(millisUntilFinished)
        }

        override fun onFinish() {
            callback.onFinish()
        }
    }

    fun start() {
        timer.start()
    }

    fun cancel() {
        timer.cancel()
    }
}
