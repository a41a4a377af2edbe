package com.pelvinex.android.vdca.app.provisioning

import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.r
import kotlinx.coroutines.CoroutineScope

internal class ErrorReportCoroutine(
    private val owner: ProvisioningController,
    private val error: VPError
) {
    suspend fun execute(scope: CoroutineScope) {
        val provisioningObserver = ProvisioningController.dispatch(
            arrayOf<Any>(owner), -533058197, 533058200, System.currentTimeMillis().toInt()
        ) as r
        provisioningObserver.b(owner.getPushListener(), error)
    }
}
