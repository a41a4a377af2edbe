/*
 * Implements StepUpRepository by enqueueing IStepUpServicesAPI calls asynchronously. All three
 * methods send the AppIdentity access token as the Authorization header and the external app id as
 * appId. None passes the session token or a device id. Each returns its own LiveData before the
 * request finishes.
 */
package com.pelvinex.android.network.services.cbp;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.pelvinex.android.network.services.cbp.vtsmodels.OtpConfig;
import com.pelvinex.android.network.services.cbp.vtsmodels.OtpRequest;
import com.pelvinex.android.network.services.cbp.vtsmodels.StepUpResponse;
import com.pelvinex.android.vdca.app.config4.AppConfig;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.app.network.LiveDataCallback;
import com.pelvinex.android.vdca.app.resource.Resource;

import javax.inject.Inject;

public final class StepUpService implements StepUpRepository {

    private IStepUpServicesAPI api;
    private AppIdentity appIdentity;

    /**
     * Package-private constructor, so outside this package instances come through injection or
     * StepUpServiceFactory.
     */
    @Inject
    StepUpService(IStepUpServicesAPI api, AppIdentity appIdentity) {
        this.api = api;
        this.appIdentity = appIdentity;
    }

    @Override
    public LiveData<Resource<AppConfig>> getTerms(String panId) {
        // New holder per call, empty until the response handled by the LiveDataCallback built on
        // it arrives.
        final MutableLiveData<Resource<AppConfig>> data = new MutableLiveData<>();

        // panId is the last argument and fills the metaData path.
        api.getTerms(appIdentity.getAccessToken(), appIdentity.getExternalAppId(), panId)
            .enqueue(new LiveDataCallback<>(data));

        return data;
    }

    @Override
    public LiveData<Resource<OtpConfig>> requestOtp(String vProvisionedTokenId, StepUpResponse stepUpResponse) {
        final MutableLiveData<Resource<OtpConfig>> data = new MutableLiveData<>();

        // The token id fills the path and stepUpResponse becomes the PUT body.
        api.requestOtp(appIdentity.getAccessToken(), appIdentity.getExternalAppId(), vProvisionedTokenId, stepUpResponse)
            .enqueue(new LiveDataCallback<>(data));

        return data;
    }

    @Override
    public LiveData<Resource<Void>> validateOtp(String vProvisionedTokenId, OtpRequest otpRequest) {
        final MutableLiveData<Resource<Void>> data = new MutableLiveData<>();

        // Same mapping as requestOtp, but otpRequest is posted to the validateOTP path.
        api.validateOtp(appIdentity.getAccessToken(), appIdentity.getExternalAppId(), vProvisionedTokenId, otpRequest)
            .enqueue(new LiveDataCallback<>(data));

        return data;
    }
}
