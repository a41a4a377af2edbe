/*
 * Reports a device token to a DeviceListener: runReport builds a VPToken for the current device
 * with a blank VPDeviceDetail, wraps it in a VPVerifyWalletResponse and passes it to onDevice.
 */
package com.pelvinex.android.vdca.app.provisioning

import com.pelvinex.android.vdca.app.pushlisteners.DeviceListener
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceDetail
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceType
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPVerifyWalletResponse as q
import kotlinx.coroutines.CoroutineScope

internal class DefaultTokenReporter(
    private val callback: DeviceListener,
    private val token: VPToken?
) {
    suspend fun runReport(scope: CoroutineScope) {
        VPToken.CREATOR
        // Status fields come from the given token when it is present; a null token is reported as
        // AlreadyProvisioned and AlreadyProvisionedAndSetAsDefault, with a null reason.
        val a = VPToken(
            VPDeviceType.CurrentDevice,
            VPDeviceDetail(),
            token?.tokenStatus ?: VPTokenStatus.AlreadyProvisioned,
            token?.provisionStatus ?: VPProvisionStatus.AlreadyProvisionedAndSetAsDefault,
            token?.reason
        )

        (callback.onDevice(
            q(a)
        ))
    }
    }
