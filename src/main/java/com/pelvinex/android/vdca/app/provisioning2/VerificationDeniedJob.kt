/*
 * Reports that verification is not allowed: run maps ErrorCode.VerificationNotAllowed through
 * ErrorMapper and passes the result, together with the provisioning handler, to the listener's
 * onError.
 */
package com.pelvinex.android.vdca.app.provisioning2

import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningResultListener

internal class VerificationDeniedJob(private val callback: ProvisioningResultListener, private val provisioner: PushProvisioningHandler) {

    fun run() {
        // create VP error
        val error = ErrorMapper.mapApiFailure(ErrorCode.VerificationNotAllowed)
        // callback delegate
        callback.onError(provisioner, error)
    }
}
