package com.pelvinex.android.vdca.app.bridge;

import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAGetFraudDetailsResponse;
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.a;
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.h;
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.k;
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.m;

public interface FraudAlertListener {

    void onAlertError(FraudAlertView alertView, h initResponse);

    void onAlertOpened(FraudAlertView alertView, a error);

    void onAlertConfirmed(FraudAlertView alertView, a error);

    void onAlertUpdated(FraudAlertView alertView, a error);

    void onAlertFlagged(FraudAlertView alertView, k regForFlagResponse);

    void onAlertResolved(FraudAlertView alertView, m response);

    void onAlertDismissed(FraudAlertView alertView, a error);

    void onDetailsLoaded(FraudAlertView alertView, VFAGetFraudDetailsResponse fraudDetails);
}
