/*
 * Implements CardlessAtmRepository by enqueueing Retrofit calls on ICardlessAtmServiceAPI. Each of
 * the three methods builds its request the same way from the shared AppIdentity: access token as
 * the bearer header, external app id as appId, session token as userId, then the caller's panId.
 * Each call returns its own LiveData right away, before the request finishes.
 */
package com.pelvinex.android.network.services.cardlessatm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.app.network.LiveDataCallback;
import com.pelvinex.android.vdca.app.resource.Resource;

import javax.inject.Inject;

public final class CardlessAtmService implements CardlessAtmRepository {

    private ICardlessAtmServiceAPI api;
    private AppIdentity appIdentity;

    @Inject
    public CardlessAtmService(ICardlessAtmServiceAPI api, AppIdentity appIdentity) {
        this.api = api;
        this.appIdentity = appIdentity;
    }

    @Override
    public LiveData<Resource<BaseEncDataModel>> getAac(String panId) {
        // A new holder per call, empty until the response handled by the LiveDataCallback built on
        // it arrives.
        final MutableLiveData<Resource<BaseEncDataModel>> data = new MutableLiveData<>();

        // The argument order must match the interface, which is bearerToken, appId, userId, panId;
        // swapping the two ids would still compile but build the wrong path.
        api.getAAC(appIdentity.getAccessToken(), appIdentity.getExternalAppId(), appIdentity.getSessionToken(), panId)
            .enqueue(new LiveDataCallback<>(data));

        return data;
    }

    @Override
    public LiveData<Resource<BaseEncDataModel>> generateAac(String panId) {
        final MutableLiveData<Resource<BaseEncDataModel>> data = new MutableLiveData<>();

        // Same arguments as getAac; only the HTTP method behind generateAAC differs.
        api.generateAAC(appIdentity.getAccessToken(), appIdentity.getExternalAppId(), appIdentity.getSessionToken(), panId)
                .enqueue(new LiveDataCallback<>(data));

        return data;
    }

    @Override
    public LiveData<Resource<Void>> deleteAac(String panId) {
        final MutableLiveData<Resource<Void>> data = new MutableLiveData<>();

        // The Void type means a successful response carries no body, so observers can only tell
        // success from failure.
        api.deleteAAC(appIdentity.getAccessToken(), appIdentity.getExternalAppId(), appIdentity.getSessionToken(), panId)
                .enqueue(new LiveDataCallback<>(data));

        return data;
    }
}
