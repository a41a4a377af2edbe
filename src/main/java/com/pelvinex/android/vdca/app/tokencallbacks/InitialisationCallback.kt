/*
 * Turns session events into initialisation callbacks: a started session reports success to the
 * listener, and an ended session reports failure. Each event is logged to HttpLogger first, and
 * the TokenLifecycleClient given at construction goes back to the listener with every callback.
 */
package com.pelvinex.android.vdca.app.tokencallbacks

import com.pelvinex.android.vdca.app.errors.VtlErrorMapper
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.session4.VICInitResponse
import com.pelvinex.android.vdca.app.session4.SessionObserver
import com.pelvinex.android.vdca.app.session4.SessionSource
import com.pelvinex.android.vdca.app.session4.VICError
import com.pelvinex.mobileEnablement.tlcmFeature.VTLInitialisationListener
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLInitResponse

class InitialisationCallback internal constructor(private val listener: VTLInitialisationListener, private val repository: TokenLifecycleClient) : SessionObserver {
    override fun onSessionStarted(source: SessionSource, response: VICInitResponse) {
        HttpLogger.log("Initialization Success $response")
        // Only the signed nonce reaches the listener; other VICInitResponse fields are dropped.
        listener.initialisationSuccess(repository, VTLInitResponse(response.signedNonce))
    }

    override fun onSessionEnded(source: SessionSource, error: VICError) {
        HttpLogger.log("Initialization Failure $error")
        // The listener gets the VICError only after VtlErrorMapper.fromApiError converts it; the
        // raw error shows up only in the log line above.
        listener.initialisationFailure(repository, VtlErrorMapper.fromApiError(error))
    }
}
