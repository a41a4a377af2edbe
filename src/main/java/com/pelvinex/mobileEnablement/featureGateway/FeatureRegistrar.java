/*
 * Adds to GatewayEvent a single register method taking FeatureParams.
 */
package com.pelvinex.mobileEnablement.featureGateway;

public interface FeatureRegistrar extends GatewayEvent {

    public void register(FeatureParams featureParams);

}
