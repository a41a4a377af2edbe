/*
 * Process-wide list of callbacks; adding an entry twice keeps both copies, and removal drops only
 * the first equal entry.
 */
package com.pelvinex.mobileEnablement.featureGateway

object GatewayListenerRegistry {
	val gateways: MutableList<FeatureLifecycleCallbacks> = mutableListOf()

	fun addGateway(gateway: FeatureLifecycleCallbacks) {
		gateways.add(gateway)
	}

	fun removeGateway(gateway: FeatureLifecycleCallbacks) {
		gateways.remove(gateway)
	}
}
