/*
 * Implements the alias repository by enqueueing Retrofit calls and handing back LiveData that a
 * LiveDataCallback fills when each call completes. For every request, the credentials come fresh
 * from AppIdentity: the access token as Authorization, the external app id as appId, and the
 * session token as the userId path segment. Each method returns its own new LiveData immediately,
 * before the network result exists.
 */
package com.pelvinex.android.network.services.receivemoney;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.pelvinex.android.vdca.app.card.CardInfo;
import com.pelvinex.android.vdca.app.card.PhoneInfo;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.app.network.LiveDataCallback;

import javax.inject.Inject;

import retrofit2.Call;

public final class ReceiveMoneyServiceImpl implements ReceiveMoneyRepository {

    private IReceiveMoneyServiceAPI api;
    private AppIdentity config;

    @Inject
    public ReceiveMoneyServiceImpl(IReceiveMoneyServiceAPI api,
                                   AppIdentity config) {
        this.api = api;
        this.config = config;
    }

    @Override
    public LiveData<Resource<CardInfo>> resolveAlias(String panId) {
        MutableLiveData<Resource<CardInfo>> result = new MutableLiveData<>();
        // The argument order follows the interface's path parameters, so the session token lands
        // in userId.
        Call<CardInfo> call = api.resolveAlias(config.getAccessToken(),
                config.getExternalAppId(), config.getSessionToken(), panId);
        call.enqueue(new LiveDataCallback<>(result));
        return result;
    }

    @Override
    public LiveData<Resource<Void>> createAlias(PhoneInfo phoneInfo, String panId) {
        MutableLiveData<Resource<Void>> result = new MutableLiveData<>();
        // phoneInfo sits between the header and the path values to match createAlias's parameter
        // order.
        Call<Void> call = api.createAlias(config.getAccessToken(), phoneInfo,
                config.getExternalAppId(), config.getSessionToken(), panId);
        call.enqueue(new LiveDataCallback<>(result));
        return result;

    }

    @Override
    public LiveData<Resource<Void>> deleteAlias(String panId) {
        MutableLiveData<Resource<Void>> result = new MutableLiveData<>();
        // Asynchronous. The returned LiveData stays empty until the callback posts to it.
        Call<Void> call = api.deleteAlias(config.getAccessToken(),
                config.getExternalAppId(), config.getSessionToken(), panId);
        call.enqueue(new LiveDataCallback<>(result));
        return result;

    }

}
