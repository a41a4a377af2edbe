package com.pelvinex.android.vdca.base

import com.pelvinex.android.vdca.app.injection.ErrorReporter
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.Listener
import com.pelvinex.android.vdca.app.network.ApiException2

class CardEventListener : Listener {
    /**
     * Reports a successful event as a message and a failed one as an error
     * carrying the response code and body.
     */
    override fun onUpdate(url: String, success: Boolean, responseCode: Int, body: String?, request: ApiRequest) {
        if (success) {
            ErrorReporter.reportMessage(url)
        } else {
            // request is ignored on both paths; a null body is passed to ApiException2 unchanged.
            ErrorReporter.reportError(url, ApiException2(responseCode, body))
        }
    }
}
