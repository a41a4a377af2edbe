package com.pelvinex.android.vdca.app.fraudalerts2

import com.pelvinex.android.vdca.app.fraudcallbacks.FraudAlertListener
import com.pelvinex.android.vdca.app.fraudcallbacks.SourceDependencies
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.session4.SessionObserver
import com.pelvinex.android.vdca.app.session4.SessionSource
import com.pelvinex.android.vdca.app.session4.VICError
import com.pelvinex.android.vdca.app.session4.VICInitResponse
import com.pelvinex.mobileEnablement.visaFraudAlertsService.error.VFAErrorHandler
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAInitResponse

/**
 * Initialises the fraud-alert feature: starts an SDK session; once it is up, the fraud-alert
 * services get the session's environment (see [ComponentManager.cachePayload]) and the listener the
 * signed nonce, otherwise the listener gets the session's error.
 */
class FraudAlertManager {

    suspend fun processAlert(dependencies: SourceDependencies) {
        val listener = dependencies.getSource()
        SdkFacade.createHandler(InitObserver(listener)).refreshSession()
    }

    private class InitObserver(private val listener: FraudAlertListener) : SessionObserver {
        override fun onSessionStarted(sessionSource: SessionSource, initSessionResponse: VICInitResponse) {
            HttpLogger.log("Fraud alerts initialization success")
            ComponentManager.cachePayload(SdkFacade.handler)
            listener.onAlertSuccess(VFAInitResponse(initSessionResponse.signedNonce))
        }

        override fun onSessionEnded(sessionSource: SessionSource, error: VICError) {
            HttpLogger.log("Fraud alerts initialization failure $error")
            listener.onAlertFailure(VFAErrorHandler.createVisaFraudAlertsError(error))
        }
    }
}
