package com.pelvinex.android.vdca.app.provisioning

import com.pelvinex.android.vdca.app.pushlisteners.DeviceListener
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceDetail
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceType
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import com.pelvinex.mobileEnablement.pushProvisioning.q
import kotlinx.coroutines.CoroutineScope

internal class DefaultTokenReporter(
    private val callback: DeviceListener,
    private val token: VPToken?
) {
    suspend fun runReport(scope: CoroutineScope) {
        VPToken.CREATOR
        val a = VPToken(
            VPDeviceType.CurrentDevice,
            VPDeviceDetail(),
            token?.d() ?: VPTokenStatus.AlreadyProvisioned,
            token?.e() ?: VPProvisionStatus.AlreadyProvisionedAndSetAsDefault,
            token?.a()
        )

        (callback.onDevice(
            q(a)
        ))
    }
    }
