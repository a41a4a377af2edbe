/*
 * Listener for wallet verification: onDevice receives a VPVerifyWalletResponse, onDeviceFailure a
 * VPError, alongside the inherited onError(Throwable).
 */
package com.pelvinex.android.vdca.app.pushlisteners;

import com.pelvinex.android.vdca.app.provisioning.Listener;
import com.pelvinex.mobileEnablement.pushProvisioning.VPError;
import com.pelvinex.mobileEnablement.pushProvisioning.VPVerifyWalletResponse;

public interface DeviceListener extends Listener {

    void onDeviceFailure(VPError vpError);

    void onDevice(VPVerifyWalletResponse response);

}
