/*
 * Hands a provisioning error to the presenter's view through its onTokenFailure callback.
 */
package com.pelvinex.android.vdca.app.provisioning4

import com.pelvinex.mobileEnablement.pushProvisioning.VPError

internal class FailureDeliveryTask(
	private val owner: ProvisionPresenter,
	private val error: VPError,
) {
	suspend fun runSuspend() {
		owner.view.onTokenFailure(error)
	}
}
