/*
 * Callback contract for gateway lifecycle, saved state and events, implemented by
 * FeatureGatewayBuilder.build().
 */
package com.pelvinex.mobileEnablement.featureGateway

import android.os.Bundle

interface GatewayLifecycle {
	fun onCreate(savedInstanceState: Bundle?)
	fun onStart()
	fun onPause()
	fun onStop()
	fun onDestroy(outState: Bundle?)
	fun onSaveState(outState: Bundle)
	fun onRestoreState(outState: Bundle)
	fun onEvent(event: GatewayEvent)
}
