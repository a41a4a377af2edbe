/*
 * Implements CardProvisioningRepository by forwarding each call to ICardProvisioningAPI and
 * enqueueing it asynchronously. Every method passes the caller's deviceId first, then the
 * AppIdentity access token and external app id. No method here uses the session token, and no user
 * id appears in these paths, unlike the balance and ATM services. Each method creates and returns
 * its own LiveData before the request completes.
 */
package com.pelvinex.android.network.services.cbp;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.pelvinex.android.network.services.cbp.vtsmodels.DeviceEncryptionInfo;
import com.pelvinex.android.network.services.cbp.vtsmodels.EnrollmentResponse;
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisionedToken;
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisionedTokenRef;
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisioningRequest;
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisioningResult;
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.app.network.LiveDataCallback;
import com.pelvinex.android.vdca.app.resource.Resource;

import javax.inject.Inject;

public final class CardProvisioningService implements CardProvisioningRepository {

    private ICardProvisioningAPI api;
    private AppIdentity appIdentity;

    /**
     * Package-private constructor, so outside this package instances come only through injection
     * or the factory's newService.
     */
    @Inject
    CardProvisioningService(ICardProvisioningAPI api, AppIdentity appIdentity) {
        this.api = api;
        this.appIdentity = appIdentity;
    }

    @Override
    public LiveData<Resource<EnrollmentResponse>> requestCardProvisioning(String deviceId, String panId, ProvisioningRequest provisioningRequest) {
        // New holder per call; it stays empty until the response handled by the LiveDataCallback
        // built on it arrives.
        final MutableLiveData<Resource<EnrollmentResponse>> data = new MutableLiveData<>();

        // deviceId becomes the device_id header and the access token the Authorization header;
        // panId fills the path and provisioningRequest is sent as the body.
        api.requestCardProvisioning(deviceId, appIdentity.getAccessToken(), appIdentity.getExternalAppId(), panId, provisioningRequest)
                .enqueue(new LiveDataCallback<>(data));

        return data;
    }

    @Override
    public LiveData<Resource<ProvisionedTokenRef>> getProvisionedTokenIdByPanguid(String deviceId, String panId) {
        final MutableLiveData<Resource<ProvisionedTokenRef>> data = new MutableLiveData<>();

        // Same header and appId mapping as requestCardProvisioning, with no body because the
        // interface issues a GET.
        api.getProvisionedTokenIdByPanguid(deviceId, appIdentity.getAccessToken(), appIdentity.getExternalAppId(), panId)
                .enqueue(new LiveDataCallback<>(data));

        return data;
    }

    @Override
    public LiveData<Resource<Void>> confirmTokenProvision(String deviceId, String vProvisionedTokenId, ProvisioningResult provisioningResult) {
        final MutableLiveData<Resource<Void>> data = new MutableLiveData<>();

        // The token id, not panId, fills the path here, and the interface uses PUT with
        // provisioningResult as the body.
        api.confirmTokenProvision(deviceId, appIdentity.getAccessToken(), appIdentity.getExternalAppId(), vProvisionedTokenId, provisioningResult)
                .enqueue(new LiveDataCallback<>(data));

        return data;
    }

    @Override
    public LiveData<Resource<DeviceEncryptionInfo>> encDevicePersoData(String deviceId, BaseEncDataModel encData) {
        final MutableLiveData<Resource<DeviceEncryptionInfo>> data = new MutableLiveData<>();

        // Sends no panId or token id; only the app id and the encrypted body identify the request.
        api.encDevicePersoData(deviceId, appIdentity.getAccessToken(), appIdentity.getExternalAppId(), encData)
                .enqueue(new LiveDataCallback<>(data));

        return data;
    }

    @Override
    public LiveData<Resource<ProvisionedToken>> getProvisionTokenInfoByTokenId(String deviceId, String vProvisionedTokenId) {
        final MutableLiveData<Resource<ProvisionedToken>> data = new MutableLiveData<>();

        // GET by vProvisionedTokenId; the caller must already have that id, for example from
        // getProvisionedTokenIdByPanguid.
        api.getProvisionTokenInfoByTokenId(deviceId, appIdentity.getAccessToken(), appIdentity.getExternalAppId(), vProvisionedTokenId)
                .enqueue(new LiveDataCallback<>(data));

        return data;
    }
}
