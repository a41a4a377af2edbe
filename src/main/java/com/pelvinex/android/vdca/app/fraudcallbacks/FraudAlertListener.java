/*
 * Callback for the fraud-alert init call, receiving a VFAInitResponse on success or a VFAError on
 * failure, plus the inherited onError(Throwable).
 */
package com.pelvinex.android.vdca.app.fraudcallbacks;

import com.pelvinex.android.vdca.app.launch.CallbackListener;
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAError;
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAInitResponse;

public interface FraudAlertListener extends CallbackListener {
    void onAlertSuccess(VFAInitResponse response);

    void onAlertFailure(VFAError vfaError);

}
