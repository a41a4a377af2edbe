/*
 * Callback for fetching fraud details: onDetails receives a VFAGetFraudDetailsResponse,
 * onDetailsFailure a VFAError, and the inherited onError any Throwable.
 */
package com.pelvinex.android.vdca.app.fraudcallbacks;

import com.pelvinex.android.vdca.app.launch.CallbackListener;
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAGetFraudDetailsResponse;
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAError;

public interface FraudDetailsListener extends CallbackListener {
    void onDetails(VFAGetFraudDetailsResponse fraudDetailsResponse);

    void onDetailsFailure(VFAError vfaError);

}
