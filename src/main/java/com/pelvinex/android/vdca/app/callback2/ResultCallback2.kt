/*
 * Callback contract that reports completion, a failure as a Throwable, or a coded message.
 */
package com.pelvinex.android.vdca.app.callback2

interface ResultCallback2 {
    fun onComplete()

    fun onError(error: Throwable)

    fun onMessage(code: String, description: String)
}
