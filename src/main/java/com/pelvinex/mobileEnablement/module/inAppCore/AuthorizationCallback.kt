/*
 * Turns the outcome of a device authorization request into session events. A success response
 * stores its encNonce as the in-app reference, reports the session as started with that nonce and
 * completes the shared deferred with true. A failed HTTP result is wrapped as a
 * DeviceAuthorizationFailed error, ends the session and completes the deferred with false.
 */
package com.pelvinex.mobileEnablement.module.inAppCore

import com.pelvinex.android.vdca.app.authorization2.AuthorizationResponse
import com.pelvinex.android.vdca.app.action.CardActionBinder
import com.pelvinex.android.vdca.app.action.CardActionHandler
import com.pelvinex.android.vdca.app.oq.RequestFactory
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.session4.DetectionType
import com.pelvinex.android.vdca.app.session4.VICInitResponse
import com.pelvinex.android.vdca.app.session4.SessionObserver
import com.pelvinex.android.vdca.app.session4.SessionSource
import kotlinx.coroutines.CompletableDeferred

internal class AuthorizationCallback(
    private val dispatcher: SessionObserver,
    private val sessionContext: SessionSource,
    private val result: CompletableDeferred<Boolean>
) : CardActionBinder {

    override fun bindCard(handler: CardActionHandler, response: AuthorizationResponse) {
        IntegrityChecker.verifyIntegrity()
        InAppCoreManager.setReference(response.encNonce)
        dispatcher.onSessionStarted(sessionContext, VICInitResponse(response.encNonce))
        // Completing last means a coroutine awaiting result resumes only after the reference and
        // observer are updated; a later complete on an already completed deferred has no effect.
        result.complete(true)
    }

    override fun bindResult(handler: CardActionHandler, httpResult: HttpResult) {
        IntegrityChecker.verifyIntegrity()
        val error = RequestFactory.create(
            DetectionType.DeviceAuthorizationFailed,
            httpResult
        )
        dispatcher.onSessionEnded(sessionContext, error)
        result.complete(false)
    }
}
