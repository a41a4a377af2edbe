/*
 * Contract for step-up checks on a provisioned token plus fetching card terms. The token methods
 * take vProvisionedTokenId, and getTerms takes panId.
 */
package com.pelvinex.android.network.services.cbp;

import androidx.lifecycle.LiveData;

import com.pelvinex.android.network.services.cbp.vtsmodels.OtpConfig;
import com.pelvinex.android.network.services.cbp.vtsmodels.OtpRequest;
import com.pelvinex.android.network.services.cbp.vtsmodels.StepUpResponse;
import com.pelvinex.android.vdca.app.config4.AppConfig;
import com.pelvinex.android.vdca.app.resource.Resource;

public interface StepUpRepository {

    /**
     * Sends the chosen step-up option and yields the OtpConfig.
     */
    LiveData<Resource<OtpConfig>> requestOtp(String vProvisionedTokenId, StepUpResponse stepUpResponse);
    /**
     * Void result, so observers only learn whether validation succeeded.
     */
    LiveData<Resource<Void>> validateOtp(String vProvisionedTokenId, OtpRequest otpRequest);
    /**
     * Returns card metadata as an AppConfig.
     */
    LiveData<Resource<AppConfig>> getTerms(String panId);
}
