/*
 * Callback for fraud-alert registration: onUpdate receives a VFARegisterForFraudAlertsResponse,
 * onUpdateFailure a VFAError, and the inherited onError any Throwable.
 */
package com.pelvinex.android.vdca.app.fraudcallbacks;

import com.pelvinex.android.vdca.app.launch.CallbackListener;
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAError;
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFARegisterForFraudAlertsResponse;

public interface FraudUpdateListener extends CallbackListener {
    void onUpdate(VFARegisterForFraudAlertsResponse response);

    void onUpdateFailure(VFAError vfaError);

}
