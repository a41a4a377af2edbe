package com.pelvinex.android.vdca.app.provisioning4

import com.pelvinex.mobileEnablement.pushProvisioning.VPError

internal class FailureDeliveryTask(
	private val owner: ProvisionPresenter4,
	private val error: VPError,
) {
	suspend fun runSuspend() {
		owner.view.onTokenFailure(error)
	}
}
