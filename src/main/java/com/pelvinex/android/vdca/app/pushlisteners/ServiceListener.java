/*
 * Listener for card provisioning: onServiceSuccess receives a VPCardProvisioningResponse,
 * onServiceFailure a VPError; ProvisioningRequest carries one into dispatch.
 */
package com.pelvinex.android.vdca.app.pushlisteners;

import com.pelvinex.android.vdca.app.provisioning.Listener;
import com.pelvinex.mobileEnablement.pushProvisioning.VPError;
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningResponse;

public interface ServiceListener extends Listener {
    void onServiceSuccess(VPCardProvisioningResponse response);

    void onServiceFailure(VPError vpError);

}
