/*
 * Passes the given item list back to the presenter's onTokensLoaded, together with its view.
 */
package com.pelvinex.android.vdca.app.provisioning4

import com.pelvinex.android.vdca.app.plug.ItemList

internal class RetryDeliveryTask(
	private val owner: ProvisionPresenter,
	private val request: ItemList,
) {
	suspend fun runSuspend() {
		owner.onTokensLoaded(owner.view, request)
	}
}
