/*
 * Implements CommonService by sending Retrofit calls that carry the current session's access
 * token, external app id and session token. Each method creates its own MutableLiveData and builds
 * the call. It enqueues the call with a LiveDataCallback bound to that LiveData and returns the
 * LiveData at once. Observers therefore see nothing until the asynchronous callback posts a value.
 */
package com.pelvinex.android.network.services.common;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonElement;
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.app.network.LiveDataCallback;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.terms.UserTermsHolder;

import javax.inject.Inject;

import retrofit2.Call;

public final class CommonServiceImpl implements CommonService {

    private ICommonServiceAPI serviceApi;
    private AppIdentity session;

    @Inject
    public CommonServiceImpl(ICommonServiceAPI serviceApi, AppIdentity session) {
        this.serviceApi = serviceApi;
        this.session = session;
    }

    @Override
    public LiveData<Resource<JsonElement>> updatePrepaidContacts(String panGUID, BaseEncDataModel baseEncDataModel) {
        MutableLiveData<Resource<JsonElement>> updatePrepaidContactsResult = new MutableLiveData<>();

        // The session token fills the userId path segment and the access token goes into the
        // Authorization header. Session values are read when the call is made, so a later token
        // change affects only later calls.
        Call<JsonElement> updatePrepaidContactsCall =  serviceApi.updatePrepaidContacts(session.getAccessToken(), session.getExternalAppId(), session.getSessionToken(), panGUID, baseEncDataModel);

        updatePrepaidContactsCall.enqueue(new LiveDataCallback<>(updatePrepaidContactsResult));

        return updatePrepaidContactsResult;
    }

    @Override
    public LiveData<Resource<JsonElement>> acceptAlertsTerms(String pDeviceID, String featureCode, UserTermsHolder userTerms) {
        MutableLiveData<Resource<JsonElement>> acceptAlertTermsResult = new MutableLiveData<>();

        // Same pattern as updatePrepaidContacts. Each call gets its own result LiveData, so
        // concurrent calls never overwrite one another's result.
        Call<JsonElement> updatePrepaidContactsCall =  serviceApi.acceptAlertsTerms(session.getAccessToken(), session.getExternalAppId(), session.getSessionToken(), pDeviceID, featureCode, userTerms);

        updatePrepaidContactsCall.enqueue(new LiveDataCallback<>(acceptAlertTermsResult));

        return acceptAlertTermsResult;
    }
}
