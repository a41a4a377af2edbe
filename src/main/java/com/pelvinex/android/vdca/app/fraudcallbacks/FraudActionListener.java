package com.pelvinex.android.vdca.app.fraudcallbacks;

import com.pelvinex.android.vdca.app.launch.CallbackListener;
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.a;
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.m;

/**
 * Result and failure use separate callbacks, and onError is inherited.
 */
public interface FraudActionListener extends CallbackListener {
    void onActionResult(m response);

    void onActionFailure(a vfaError);

}
