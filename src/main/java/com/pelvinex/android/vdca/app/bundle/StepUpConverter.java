/*
 * Maps a VSUResponse to a VCVStepUpResponse by passing its OTP request id to the constructor;
 * every other field of the response is dropped.
 */
package com.pelvinex.android.vdca.app.bundle;

import com.pelvinex.android.vdca.app.events.VCVStepUpResponse;
import com.pelvinex.mobileEnablement.visaInAppStepUp.VSUResponse;

public final class StepUpConverter {

    public static final VCVStepUpResponse toStepUpRequest(VSUResponse response) {
        return convert(response);
    }


    private static final VCVStepUpResponse convert(VSUResponse response) {
        return new VCVStepUpResponse(response.getOtpRequestId());
    }


}
