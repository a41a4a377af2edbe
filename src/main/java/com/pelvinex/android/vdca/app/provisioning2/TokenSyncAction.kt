/*
 * Either reports a user cancellation to the owner's listener or reports init success to the
 * owner's delegate, depending on the cancel flag. The success path sends a list of one or two
 * tokens.
 */
package com.pelvinex.android.vdca.app.provisioning2

import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceDetail
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceType
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode as c
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningResponse as e

import kotlinx.coroutines.CoroutineScope

/**
 * Reports a user cancellation to the listener, or hands the current device's token
 * (plus an optional second token) on to the owner's delegate.
 */
internal class TokenSyncAction(
    val cancelRequested: Boolean,
    val owner: PushProvisioningHandler,
    val deviceToken: VPToken,
    val pendingToken: VPToken?
) {
    suspend fun runInScope(scope: CoroutineScope) {
        if (cancelRequested) {
            val mapped = ErrorMapper.mapApiFailure(c.CancelledByUser)
            // With no listener registered, the method returns and the mapped cancellation error is
            // not delivered anywhere.
            val listener = PushProvisioningHandler.getListener(owner) ?: return
            listener.onError(owner, mapped)
        } else {
            // A fresh token is built as the current device with an empty VPDeviceDetail. Only the
            // status, provision status and reason are copied from deviceToken.
            val tokens = mutableListOf(
                VPToken(
                    VPDeviceType.CurrentDevice,
                    VPDeviceDetail(),
                    deviceToken.tokenStatus,
                    deviceToken.provisionStatus,
                    deviceToken.reason
                )
            )
            // The list has one token, or two when pendingToken is present, in that order.
            if (pendingToken != null) tokens.add(pendingToken)
            owner.delegate.onInitSuccess(owner, e(tokens))
        }
    }
}
