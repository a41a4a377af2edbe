/*
 * Implements VctcRepository by reading credentials from AppIdentity at call time and enqueuing the
 * matching IVctcServiceAPI request. Each method creates its own MutableLiveData, hands it to a
 * LiveDataCallback for the asynchronous reply, and returns it at once. The returned LiveData
 * therefore holds no value until Retrofit delivers a response or a failure to that callback.
 * Tokens are not cached in this class, so each request uses whatever the session returns at that
 * moment.
 */
package com.pelvinex.android.network.services.vctc;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonElement;
import com.pelvinex.android.common.rest.model.addcard.CardStatus2;
import com.pelvinex.android.common.rest.model.vctc.controls.TransactionControlDetails;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.app.network.LiveDataCallback;

import javax.inject.Inject;

public final class VctcRepositoryImpl implements VctcRepository {

    private IVctcServiceAPI api;
    private AppIdentity session;

    @Inject
    public VctcRepositoryImpl(IVctcServiceAPI api, AppIdentity session) {
        this.api = api;
        this.session = session;
    }

    @Override
    public LiveData<Resource<TransactionControlDetails>> getTransactionControls(String panID) {
        MutableLiveData<Resource<TransactionControlDetails>> result = new MutableLiveData<>();
        // The arguments map in order: the access token goes to the Authorization header, the
        // external app ID to appId, the session token to the userId path segment, and the caller's
        // panID to panId.
        api.getGranularCardTransactionControls(
            session.getAccessToken(),
            session.getExternalAppId(),
            session.getSessionToken(),
            panID
        ).enqueue(new LiveDataCallback<>(result));

        return result;
    }

    @Override
    public LiveData<Resource<TransactionControlDetails>> updateTransactionControls(
        String panID,
        TransactionControlDetails controlDetails
    ) {
        MutableLiveData<Resource<TransactionControlDetails>> result = new MutableLiveData<>();
        api.updateGranularCardTransactionControls(
            session.getAccessToken(),
            session.getExternalAppId(),
            session.getSessionToken(),
            panID,
            controlDetails
        ).enqueue(new LiveDataCallback<>(result));

        return result;
    }

    @Override
    public LiveData<Resource<JsonElement>> updateCardStatus(String panID, CardStatus2 cardStatus) {
        // Follows the same argument mapping as the two control calls, but targets the status path
        // and sends a CardStatus2 body.
        MutableLiveData<Resource<JsonElement>> result = new MutableLiveData<>();
        api.updateCardStatus(
            session.getAccessToken(),
            session.getExternalAppId(),
            session.getSessionToken(),
            panID,
            cardStatus
        ).enqueue(new LiveDataCallback<>(result));

        return result;
    }
}
