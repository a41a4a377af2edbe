/*
 * Contract for building a FeatureGateway for enrollment from a gateway context, a gateway
 * lifecycle and DMS device info; implementers decide how those three inputs combine.
 */
package com.pelvinex.android.mep.enrollment;

import com.pelvinex.android.vdca.app.device.DmsDeviceInfo;
import com.pelvinex.mobileEnablement.featureGateway.FeatureGateway;
import com.pelvinex.mobileEnablement.featureGateway.FeatureGatewayContext;
import com.pelvinex.mobileEnablement.featureGateway.GatewayLifecycle;

public interface EnrollmentFeatureResolver {
  FeatureGateway resolve(FeatureGatewayContext context, GatewayLifecycle lifecycle,
                         DmsDeviceInfo dmsDeviceInfo);
}
