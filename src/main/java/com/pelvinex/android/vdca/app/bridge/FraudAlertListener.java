/*
 * Declares the callbacks a fraud-alert screen reports through, each receiving the FraudAlertView
 * involved plus one service model. onAlertError receives an init response. onAlertOpened,
 * onAlertConfirmed, onAlertUpdated and onAlertDismissed each receive a VFAError. onAlertFlagged
 * receives a register-for-alerts response, onAlertResolved a report response and onDetailsLoaded a
 * fraud-details response.
 */
package com.pelvinex.android.vdca.app.bridge;

import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAGetFraudDetailsResponse;
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAError;
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAInitResponse;
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFARegisterForFraudAlertsResponse;
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAReportFraudDetailsResponse;

public interface FraudAlertListener {

    void onAlertError(FraudAlertView alertView, VFAInitResponse initResponse);

    void onAlertOpened(FraudAlertView alertView, VFAError error);

    void onAlertConfirmed(FraudAlertView alertView, VFAError error);

    void onAlertUpdated(FraudAlertView alertView, VFAError error);

    void onAlertFlagged(FraudAlertView alertView, VFARegisterForFraudAlertsResponse regForFlagResponse);

    void onAlertResolved(FraudAlertView alertView, VFAReportFraudDetailsResponse response);

    void onAlertDismissed(FraudAlertView alertView, VFAError error);

    void onDetailsLoaded(FraudAlertView alertView, VFAGetFraudDetailsResponse fraudDetails);
}
