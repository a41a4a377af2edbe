/*
 * Relays this activity's lifecycle callbacks to each listener in GatewayListenerRegistry.gateways,
 * in registry order, passing the activity itself wherever the listener method takes it.
 */
package com.pelvinex.mobileEnablement.featureGateway

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * This is a basic Android Activity which automatically forwards the Android
 * Activity lifecycle events to all the registered gateway listeners.
 */
open class BaseFeatureActivity: AppCompatActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Listeners run after super.onCreate, so the activity is already created when they see it,
        // and they get the same saved state.
        for (gw in GatewayListenerRegistry.gateways) {
            gw.onActivityCreated(savedInstanceState, this)
        }
    }

    override fun onUserInteraction() {
        super.onUserInteraction()

        for (gw in GatewayListenerRegistry.gateways) {
            gw.onPause()
        }
    }

    public override fun onResume() {
        super.onResume()

        for (gw in GatewayListenerRegistry.gateways) {
            gw.onResume(this)
        }
    }

    public override fun onPause() {
        super.onPause()

        for (gw in GatewayListenerRegistry.gateways) {
            gw.onStart(this)
        }
    }

    override fun onDestroy() {
        // Listeners are told before super.onDestroy runs, while the activity has not yet been torn
        // down.
        GatewayListenerRegistry.gateways.forEach {
            it.onStop(this)
        }

        super.onDestroy()
    }
}
