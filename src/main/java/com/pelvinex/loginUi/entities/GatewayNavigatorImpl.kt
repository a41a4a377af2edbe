/*
 * Reports the login outcome to a waiting ResultDeferred, completing it on success or cancelling it
 * on failure, then finishes the activity.
 */
package com.pelvinex.loginUi.entities

import android.app.Activity
import com.pelvinex.android.vdca.app.combine.ResultDeferred
import com.pelvinex.loginUi.LoginFeatureOutput
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GatewayNavigatorImpl(
    private val activity: Activity,
    private val flow: ResultDeferred<LoginFeatureOutput>,
) : GatewayNavigator {
    override fun success(result: LoginFeatureOutput) {
        flow.complete(result)
        activity.finish()
    }

    override fun fail() {
        // Cancel is launched without being awaited, so finish() below may run before it takes
        // effect.
        GlobalScope.launch {
            flow.cancel()
        }
        activity.finish()
    }
}
