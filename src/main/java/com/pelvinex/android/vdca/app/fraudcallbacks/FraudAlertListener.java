package com.pelvinex.android.vdca.app.fraudcallbacks;

import com.pelvinex.android.vdca.app.launch.CallbackListener;
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.a;
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.h;

/**
 * Failure arrives through onAlertFailure, while onError is inherited.
 */
public interface FraudAlertListener extends CallbackListener {
    void onAlertSuccess(h response);

    void onAlertFailure(a vfaError);

}
