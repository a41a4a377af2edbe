package com.pelvinex.android.vdca.app.provisioning

import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.r

internal class ProvisionErrorCoroutine(
    private val controller: ProvisioningController,
    private val error: VPError
) {
    fun execute() {
        (ProvisioningController.dispatch(arrayOf<Any?>(controller), -533058197, 533058200, System.currentTimeMillis().toInt()) as r)
            .b(controller.pushListener, error)
    }
}
