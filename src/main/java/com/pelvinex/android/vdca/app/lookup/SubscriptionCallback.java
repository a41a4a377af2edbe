/*
 * Receives the outcome of a subscription request: a custom response on success, or a VCFError on
 * failure.
 */
package com.pelvinex.android.vdca.app.lookup;

import com.pelvinex.mobileEnablement.cardonfile.model.VCFError;

public interface SubscriptionCallback {
    void onSubscriptionSuccess(com.pelvinex.mobileEnablement.visaSubscriptionSDK.VisaSubscriptionCustomResponse response);
    void onSubscriptionError(VCFError error);
}
