/*
 * Declares what a fraud-alert screen can display: an empty state, or a status, list or detail
 * view, each built from the matching service request model; the same view object is handed back in
 * FraudAlertListener callbacks.
 */
package com.pelvinex.android.vdca.app.bridge;

import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAReportFraudDetailsRequest;
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFARegisterForFraudAlertsRequest;
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAGetFraudDetailsRequest;

public interface FraudAlertView {

    void showEmptyState();
    void showAlertStatus(VFAReportFraudDetailsRequest reportFraudDetailsRequest);
    void showAlertList(VFARegisterForFraudAlertsRequest fraudAlertsRequest);
    void showAlertDetail(VFAGetFraudDetailsRequest getFraudDetailsRequest);
}
