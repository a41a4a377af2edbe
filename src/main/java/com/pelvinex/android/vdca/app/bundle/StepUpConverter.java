package com.pelvinex.android.vdca.app.bundle;

import com.pelvinex.android.vdca.app.events.VCVStepUpResponse;
import com.pelvinex.mobileEnablement.visaInAppStepUp.d;

/**
 * toStepUpRequest is the public entry point and delegates to convert.
 */
public final class StepUpConverter {

    public static final VCVStepUpResponse toStepUpRequest(d response) {
        return convert(response);
    }


    /**
     * A null response throws NullPointerException when e() is called.
     */
    private static final VCVStepUpResponse convert(d response) {
        return new VCVStepUpResponse(response.e());
    }


}
