package com.pelvinex.android.vdca.app.proxy

import android.content.Context
import com.pelvinex.android.vdca.app.config.ClientContext

class SessionBridge : ErrorHandler<ErrorInfo> {

    override fun showError(context: Context, error: String) {
        ProxyFlow.startStopPayment(context, error)
    }

    /**
     * Accepting an error only stores it; nothing is shown here.
     */
    override fun accept(info: ErrorInfo) {
        store(info)
    }

    fun store(info: ErrorInfo) {
        // Description is passed positionally; title and params by name.
        ProxyFlow.initKeys(
            ClientContext(
                info.description,
                title = info.title,
                params = info.params
            )
        )
    }
}
