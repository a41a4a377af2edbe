package com.pelvinex.android.vdca.app.provisioning

import com.pelvinex.mobileEnablement.pushProvisioning.r
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import kotlinx.coroutines.CoroutineScope

internal class ProvisionNotifyTask(
    private val service: ProvisioningController,
    private val error: VPError
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        (ProvisioningController.dispatch(arrayOf<Any?>(service), -533058197, 533058200, System.currentTimeMillis().toInt()) as r).b(
            ProvisioningController.getPushListener(service),
            error
        )
    }
}
