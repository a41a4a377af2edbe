/*
 * Runs a configuring block on a new builder and returns its lifecycle.
 */
package com.pelvinex.mobileEnablement.featureGateway

inline fun buildGateway(block: FeatureGatewayBuilder.() -> Unit): GatewayLifecycle {
	return FeatureGatewayBuilder().apply(block).build()
}
