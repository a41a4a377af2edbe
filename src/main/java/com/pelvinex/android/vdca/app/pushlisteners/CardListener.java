/*
 * Listener for a supported-wallet query: onCardResult receives a VPSupportedWalletResponse,
 * onCardFailure a VPError, plus the inherited onError(Throwable).
 */
package com.pelvinex.android.vdca.app.pushlisteners;

import com.pelvinex.android.vdca.app.provisioning.Listener;
import com.pelvinex.mobileEnablement.pushProvisioning.VPError;
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse;

public interface CardListener extends Listener {
    void onCardResult(VPSupportedWalletResponse response);

    void onCardFailure(VPError vpError);

}
