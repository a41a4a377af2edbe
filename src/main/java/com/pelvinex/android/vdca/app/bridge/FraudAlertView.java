package com.pelvinex.android.vdca.app.bridge;

import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.g;
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.i;
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.n;

public interface FraudAlertView {

    void showEmptyState();
    void showAlertStatus(g reportFraudDetailsRequest);
    void showAlertList(i fraudAlertsRequest);
    void showAlertDetail(n getFraudDetailsRequest);
}
