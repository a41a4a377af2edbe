package com.pelvinex.android.vdca.app.provisioning7

import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.mobileEnablement.payinstorerepo.sdk.VtsTokenManager

/**
 * Confirms a re-personalised token to the server with the payment SDK's provision acknowledgement; without
 * an acknowledgement (token unknown to the SDK) nothing is sent and the result is a failure.
 */
class PersoConfirmer {
    suspend fun confirm(vProvisionedTokenID: String, vNotificationID: String?): ApiResult<Void> {
        val ack = VtsTokenManager.getProvisionAckRequest(vProvisionedTokenID)
            ?: return ApiResult.ErrorResult(HttpResult.Idle())
        return TokenProvisionConfirmer(AppState.envConfig, AppState.serviceContext).confirmProvisioning(vProvisionedTokenID, ack)
    }
}
