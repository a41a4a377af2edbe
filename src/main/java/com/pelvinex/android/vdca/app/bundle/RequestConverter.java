/*
 * Maps a sync StepUpResponse to a VCVStepUpResponse, copying only its transaction id; toRequest is
 * the public entry and convert does the work.
 */
package com.pelvinex.android.vdca.app.bundle;

import com.pelvinex.android.vdca.app.events.VCVStepUpResponse;
import com.pelvinex.android.vdca.app.sync.StepUpResponse;

public final class RequestConverter {

    public static final VCVStepUpResponse toRequest(StepUpResponse response) {
        return convert(response);
    }


    private static final VCVStepUpResponse convert(StepUpResponse response) {
        return new VCVStepUpResponse(response.getTransactionId());
    }


}
