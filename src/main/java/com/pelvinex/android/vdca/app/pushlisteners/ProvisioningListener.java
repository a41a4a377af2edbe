/*
 * Listener for the push-provisioning init step: onProvisioned receives a VPInitResponse, onFailure
 * a VPError, plus the inherited onError.
 */
package com.pelvinex.android.vdca.app.pushlisteners;

import com.pelvinex.android.vdca.app.provisioning.Listener;
import com.pelvinex.mobileEnablement.pushProvisioning.VPError;
import com.pelvinex.mobileEnablement.pushProvisioning.VPInitResponse;

public interface ProvisioningListener extends Listener {
    void onProvisioned(VPInitResponse response);

    void onFailure(VPError vpError);
}
