/*
 * Listener for an operation without a result payload: onComplete on success, onCompletionFailure
 * with a VPError.
 */
package com.pelvinex.android.vdca.app.pushlisteners;

import com.pelvinex.android.vdca.app.provisioning.Listener;
import com.pelvinex.mobileEnablement.pushProvisioning.VPError;

public interface CompletionListener extends Listener {
    void onComplete();

    void onCompletionFailure(VPError vpError);

}
