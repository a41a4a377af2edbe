/*
 * An empty interface with no methods, so implementing it only tags a type.
 */
package com.pelvinex.mobileEnablement.featureGateway;

public interface FeatureMarker {
}
