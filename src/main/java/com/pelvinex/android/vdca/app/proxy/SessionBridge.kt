/*
 * Implements ErrorHandler by routing shown errors to ProxyFlow.startStopPayment and turning each
 * handled ErrorInfo into a ClientContext passed to ProxyFlow.initKeys.
 */
package com.pelvinex.android.vdca.app.proxy

import android.content.Context
import com.pelvinex.android.vdca.app.config.ClientContext

class SessionBridge : ErrorHandler {

    override fun showError(context: Context, error: String) {
        ProxyFlow.startStopPayment(context, error)
    }

    /**
     * Handling displays nothing; it only delegates to store.
     */
    override fun handle(info: ErrorInfo) {
        store(info)
    }

    fun store(info: ErrorInfo) {
        // Description and title are passed positionally; params by name.
        ProxyFlow.initKeys(
            ClientContext(
                info.description,
                info.title,
                extras = info.params
            )
        )
    }
}
