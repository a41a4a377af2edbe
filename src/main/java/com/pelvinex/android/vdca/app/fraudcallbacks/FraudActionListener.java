/*
 * Callback for a fraud-report action: success delivers a VFAReportFraudDetailsResponse, failure a
 * VFAError, and CallbackListener adds onError for any Throwable.
 */
package com.pelvinex.android.vdca.app.fraudcallbacks;

import com.pelvinex.android.vdca.app.launch.CallbackListener;
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAError;
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAReportFraudDetailsResponse;

public interface FraudActionListener extends CallbackListener {
    void onActionResult(VFAReportFraudDetailsResponse response);

    void onActionFailure(VFAError vfaError);

}
