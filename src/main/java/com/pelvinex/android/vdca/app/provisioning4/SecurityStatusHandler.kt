package com.pelvinex.android.vdca.app.provisioning4

import com.pelvinex.android.vdca.app.binding.LocalDataBinding
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.provisioning.RequestBinding
import com.pelvinex.android.vdca.app.pushlisteners.ProvisioningListener
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.session4.SessionObserver
import com.pelvinex.android.vdca.app.session4.SessionSource
import com.pelvinex.android.vdca.app.session4.VICError
import com.pelvinex.android.vdca.app.session4.VICInitResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPInitResponse

/**
 * Initialises push provisioning: starts an SDK session (with its device checks); once it is up the
 * listener gets the session's signed nonce, otherwise the session's error.
 */
class SecurityStatusHandler : RequestBinding<ProvisioningListener, LocalDataBinding> {

    suspend fun execute(request: LocalDataBinding) {
        SdkFacade.createHandler(InitObserver(request.localData)).refreshSession()
    }

    private class InitObserver(private val listener: ProvisioningListener) : SessionObserver {
        override fun onSessionStarted(sessionSource: SessionSource, initSessionResponse: VICInitResponse) {
            HttpLogger.log("Push provisioning initialization success")
            listener.onProvisioned(VPInitResponse(initSessionResponse.signedNonce))
        }

        override fun onSessionEnded(sessionSource: SessionSource, error: VICError) {
            HttpLogger.log("Push provisioning initialization failure $error")
            listener.onFailure(ErrorMapper.mapSdkFailure(error))
        }
    }
}
