/*
 * Two-outcome callback: onValidated gets a ValidatePayloadResponse and onError gets a VCFError.
 */
package com.pelvinex.android.vdca.app.crash;

import com.pelvinex.android.vdca.app.payload5.ValidatePayloadResponse;
import com.pelvinex.mobileEnablement.cardonfile.model.VCFError;

public interface FeatureCallback {

    void onValidated(ValidatePayloadResponse validatePayloadResponse);

    void onError(VCFError error);
}
