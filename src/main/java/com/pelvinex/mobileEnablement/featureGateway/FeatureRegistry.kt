/*
 * Process-wide map from ids to handlers; registering a used id replaces the old handler, and
 * unknown ids give null.
 */
package com.pelvinex.mobileEnablement.featureGateway

object FeatureRegistry {
	@JvmField
	var handlers = mutableMapOf<String, FeatureGateway>()

	fun register(id: String, handler: FeatureGateway) {
		handlers.put(id, handler)
	}

	fun unregister(id: String) {
		handlers.remove(id)
	}

	fun getHandler(id: String): FeatureGateway? = handlers[id]
}
