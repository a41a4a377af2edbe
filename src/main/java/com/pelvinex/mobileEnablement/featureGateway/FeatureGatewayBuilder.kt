/*
 * Stores lifecycle callbacks as function-typed properties that default to no-op lambdas, and
 * build() returns an anonymous GatewayLifecycle whose methods forward to those properties. The
 * object reads each property when called, so handlers assigned after build() still take effect.
 * Outside the class, only restoreStateHandler and eventHandler can be assigned, because every
 * other setter is private.
 */
package com.pelvinex.mobileEnablement.featureGateway

import android.os.Bundle

class FeatureGatewayBuilder {
	var startHandler: () -> Unit = {}
		private set
	var resumeHandler: () -> Unit = {}
		private set
	var createHandler: (savedInstanceState: Bundle?) -> Unit = {}
		private set
	var pauseHandler: () -> Unit = {}
		private set
	var saveStateHandler: (outState: Bundle) -> Unit = {}
		private set
	var restoreStateHandler: (outState: Bundle) -> Unit = {}
	var destroyHandler: (outState: Bundle?) -> Unit = {}
		private set
	var eventHandler: (event: GatewayEvent) -> Unit = {}


	public fun build(): GatewayLifecycle {
		return object: GatewayLifecycle {
			override fun onCreate(savedInstanceState: Bundle?) = createHandler(savedInstanceState)
			override fun onStart() = startHandler()
			override fun onPause() = resumeHandler()
			override fun onStop() = pauseHandler()
			override fun onDestroy(outState: Bundle?) = destroyHandler(outState)
			override fun onSaveState(outState: Bundle) = restoreStateHandler(outState)
			override fun onRestoreState(outState: Bundle) = saveStateHandler(outState)
			override fun onEvent(event: GatewayEvent) = eventHandler(event)
		}
	}
}
