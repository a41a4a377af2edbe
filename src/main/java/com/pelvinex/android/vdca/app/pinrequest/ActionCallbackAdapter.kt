/*
 * Bridges a ProgressListener to a PinRequestHandler.ResponseListener. Each progress report passes
 * its HttpResult through VmcpErrorParser to onSuccess, and completion calls onError.
 */
package com.pelvinex.android.vdca.app.pinrequest

import com.pelvinex.android.vdca.app.callback.ProgressListener
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.digitalissuance.network.VmcpErrorParser

class ActionCallbackAdapter(private val listener: PinRequestHandler.ResponseListener) : ProgressListener {

    /**
     * percent is ignored, and every call forwards to onSuccess.
     */
    override fun onProgress(result: HttpResult, percent: Int?) {
        listener.onSuccess(VmcpErrorParser.fromResponse(result))
    }

    override fun onComplete() {
        listener.onError()
    }

}
