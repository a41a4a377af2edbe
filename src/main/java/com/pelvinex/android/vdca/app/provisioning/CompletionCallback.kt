package com.pelvinex.android.vdca.app.provisioning

import com.pelvinex.android.vdca.app.pushlisteners.CardListener
import com.pelvinex.android.vdca.app.wallet3.Refreshable
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse as h

/**
 * Refreshes the receiver whenever a result or a failure arrives.
 *
 * @param completionReceiver this receiver will be refreshed on every callback
 */
class CompletionCallback(completionReceiver: Refreshable) : CardListener {
    private val completionReceiver = completionReceiver

    override fun onCardResult(response: h) {
        completionReceiver.refresh()
    }

    override fun onCardFailure(error: VPError) {
        completionReceiver.refresh()
    }

    override fun onError(throwable: Throwable) {
        completionReceiver.refresh()
    }
}
