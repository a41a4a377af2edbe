/*
 * Bridges a StateObserver to a PinRequestHandler.ResponseListener. Every update passes its
 * HttpResult, parsed by VmcpErrorParser, to onSuccess whatever the percent is, and cancel maps to
 * onError.
 */
package com.pelvinex.android.vdca.app.pinrequest

import com.pelvinex.android.vdca.app.callback.StateObserver
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.digitalissuance.network.VmcpErrorParser

class ResultCallbackAdapter(private val listener: PinRequestHandler.ResponseListener) : StateObserver {

    override fun cancel() {
        listener.onError()
    }

    override fun update(result: HttpResult, percent: Int?) {
        listener.onSuccess(VmcpErrorParser.fromResponse(result))
    }

}
