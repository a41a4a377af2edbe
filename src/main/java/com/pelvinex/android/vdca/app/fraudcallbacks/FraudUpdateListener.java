package com.pelvinex.android.vdca.app.fraudcallbacks;

import com.pelvinex.android.vdca.app.launch.CallbackListener;
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.a;
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.k;

/**
 * Update result and failure use separate callbacks, and onError is inherited.
 */
public interface FraudUpdateListener extends CallbackListener {
    void onUpdate(k response);

    void onUpdateFailure(a vfaError);

}
