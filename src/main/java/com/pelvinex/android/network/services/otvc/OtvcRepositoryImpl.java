/*
 * Runs the OTVC calls over IOtvcServicesAPI. Each method creates a fresh MutableLiveData and
 * builds the Retrofit call with credentials read from AppIdentity at that moment. It enqueues the
 * call asynchronously and returns the LiveData at once, so callers observe it for the result that
 * LiveDataCallback delivers.
 */
package com.pelvinex.android.network.services.otvc;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.app.network.LiveDataCallback;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.verification.VerificationRequest;

import javax.inject.Inject;

import retrofit2.Call;

public final class OtvcRepositoryImpl implements OtvcRepository {

  private IOtvcServicesAPI api;
  private AppIdentity deviceInfo;

  @Inject
  public OtvcRepositoryImpl(final IOtvcServicesAPI api,
      final AppIdentity deviceInfo) {
    this.api = api;
    this.deviceInfo = deviceInfo;
  }

  @Override
  public LiveData<Resource<Void>> requestOtvc(final VerificationRequest request) {
    final MutableLiveData<Resource<Void>> liveData = new MutableLiveData<>();
    // The access token goes into the Authorization header, the external app id fills the appId
    // path segment and the session token fills the userId segment.
    final Call<Void> otvcRequest = api.requestOtvc(deviceInfo.getAccessToken(), request,
        deviceInfo.getExternalAppId(), deviceInfo.getSessionToken());
    otvcRequest.enqueue(new LiveDataCallback<>(liveData));
    return liveData;
  }

  @Override
  public LiveData<Resource<Void>> verifyOtvc(
      final BaseEncDataModel encAuthResponse) {
    final MutableLiveData<Resource<Void>> liveData = new MutableLiveData<>();
    // Uses the same argument mapping as requestOtvc; the BaseEncDataModel is sent as the PUT body.
    final Call<Void> otvcVerify = api.verifyOtvc(deviceInfo.getAccessToken(), encAuthResponse,
        deviceInfo.getExternalAppId(), deviceInfo.getSessionToken());
    otvcVerify.enqueue(new LiveDataCallback<>(liveData));
    return liveData;
  }

}
