/*
 * Posts each gateway event to the activity's UI thread. There the optional handler runs first, and
 * then the event, cast to FeatureRegistrar, registers the feature parameters. An event that is not
 * a FeatureRegistrar throws ClassCastException.
 */
package com.pelvinex.android.mep.enrollment

import androidx.appcompat.app.AppCompatActivity
import com.pelvinex.mobileEnablement.featureGateway.FeatureParams
import com.pelvinex.mobileEnablement.featureGateway.FeatureRegistrar
import com.pelvinex.mobileEnablement.featureGateway.GatewayEvent

/**
 * Runs the optional event handler on the UI thread and hands the feature parameters to the gateway event.
 */
class EnrollmentUiCallback(
    private val activity: AppCompatActivity,
    private val onEventHandler: (() -> Unit)?,
    private val data: FeatureParams
) : Function1<GatewayEvent, Unit> {

    override fun invoke(p1: GatewayEvent) {
        renderAll(p1)
    }

    fun renderAll(event: GatewayEvent) {
        activity.runOnUiThread {
            runCallbackWithRetry(onEventHandler, event, data)
        }
    }

    private fun runCallbackWithRetry(
        onEventHandler: (() -> Unit)?,
        event: GatewayEvent,
        data: FeatureParams
    ) {
        onEventHandler?.invoke()
        (event as FeatureRegistrar).register(data)
    }
}
