/*
 * Implements BalancesRepository by turning each call into an asynchronous Retrofit request on
 * IBalancesServiceAPI. Both methods fill the request from the shared AppIdentity in the same way:
 * access token as the Authorization header, external app id as appId and session token as userId,
 * with the caller's panId last.
 */
package com.pelvinex.android.network.services.balances;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.pelvinex.android.common.rest.model.cardbalance.CardBalance;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.app.network.LiveDataCallback;
import com.pelvinex.android.vdca.app.resource.Resource;

import javax.inject.Inject;

public final class BalancesService implements BalancesRepository {

    private IBalancesServiceAPI api;
    private AppIdentity appIdentity;

    @Inject
    public BalancesService(IBalancesServiceAPI api, AppIdentity appIdentity) {
        this.api = api;
        this.appIdentity = appIdentity;
    }

    @Override
    public LiveData<Resource<CardBalance>> getCardBalances(String panId) {
        // A fresh MutableLiveData per call holds no value at first, so separate calls never share
        // results; the LiveDataCallback built on it is what handles the response.
        final MutableLiveData<Resource<CardBalance>> data = new MutableLiveData<>();

        api.getCardBalances(appIdentity.getAccessToken(), appIdentity.getExternalAppId(),
                        appIdentity.getSessionToken(), panId)
                .enqueue(new LiveDataCallback<>(data));

        // Returned right after enqueue and before the request completes, so observers must wait
        // for a value.
        return data;
    }

    @Override
    public LiveData<Resource<CardBalance>> getAccountDetailsForDebit(String panId) {
        final MutableLiveData<Resource<CardBalance>> data = new MutableLiveData<>();

        // Same argument order as getCardBalances, but the interface sends this request without the
        // fixed Accept and Content-Type headers.
        api.getAccountDetailsForDebit(appIdentity.getAccessToken(), appIdentity.getExternalAppId(),
                        appIdentity.getSessionToken(), panId)
                .enqueue(new LiveDataCallback<>(data));

        return data;
    }
}
