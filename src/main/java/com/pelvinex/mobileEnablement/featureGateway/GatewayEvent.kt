/*
 * Empty marker type for events delivered through GatewayLifecycle.onEvent.
 */
package com.pelvinex.mobileEnablement.featureGateway

public interface GatewayEvent
