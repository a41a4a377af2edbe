/*
 * Listener for token details: onToken receives a VPTokenDetailsResponse, onTokenFailure a VPError,
 * and the inherited onError any Throwable.
 */
package com.pelvinex.android.vdca.app.pushlisteners;

import com.pelvinex.android.vdca.app.provisioning.Listener;
import com.pelvinex.mobileEnablement.pushProvisioning.VPError;
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenDetailsResponse;

public interface TokenListener extends Listener {
    void onTokenFailure(VPError vpError);

    void onToken(VPTokenDetailsResponse response);

}
