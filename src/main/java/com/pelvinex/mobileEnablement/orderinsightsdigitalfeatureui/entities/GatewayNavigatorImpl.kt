/*
 * Ends a gateway activity by settling its result and then closing the activity. Success completes
 * the flow with the output, and failure cancels it.
 */
package com.pelvinex.mobileEnablement.orderinsightsdigitalfeatureui.entities

import android.app.Activity
import com.pelvinex.android.vdca.app.combine.ResultDeferred
import com.pelvinex.android.vdca.app.oid2.VisaOidOutput

class GatewayNavigatorImpl(
    private val activity: Activity,
    private val flow: ResultDeferred<VisaOidOutput>
) : GatewayNavigator {
    override fun success(result: VisaOidOutput) {
        // The flow is settled before finish() so that it already holds its outcome when the
        // activity closes.
        flow.complete(result)
        activity.finish()
    }

    override fun fail() {
        flow.cancel()
        activity.finish()
    }
}
