/*
 * Receives the outcome of an in-app step-up: an error on completion, or a response on failure.
 */
package com.pelvinex.android.vdca.app.stepup;

import com.pelvinex.mobileEnablement.visaInAppStepUp.VSUError;
import com.pelvinex.mobileEnablement.visaInAppStepUp.VSUResponse;

public interface StepUpCallback {
    void onStepUpComplete(VSUError error);

    void onStepUpFailed(VSUResponse response);
}
